/*
 * Puts index.xml and map 502 straight into work/local, points promo.remote.dir at a folder named
 * gone and starts the server in indexRemote mode. The evaluation must still be answered by map
 * 502.
 */
package com.norvimex.promo.engine.deploy;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * -mu indexRemote with the shared folder gone: the server starts from the mirror in work/local.
 */
public class IndexRemoteOfflineTest {

	@BeforeClass
	public static void start() throws Exception {
		File _local = new File(PromoTestServer.configurationFolder(), "work/local");
		Tickets.put("index.xml", new File(_local, "index.xml"));
		Tickets.put("502.xml", new File(_local, "sales/502.xml"));
		// Nothing is ever written at this path, so the remote folder is absent when the server
		// starts.
		System.setProperty("promo.remote.dir", new File(PromoTestServer.configurationFolder(), "gone").getPath());
		PromoTestServer.start("-mu", "indexRemote", "-sn", "1", "-tn", "1");
	}

	@Test
	public void answersFromTheMirror() throws Exception {
		String _reply = Tickets.evaluate("1", "2026-12-17 10:00", "");
		assertTrue(_reply, _reply.contains("mapversion=\"502\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"DEPT20\""));
	}
}
