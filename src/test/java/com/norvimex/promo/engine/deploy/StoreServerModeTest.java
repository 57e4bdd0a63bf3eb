/*
 * Zips map 1 for store 1 and map 502 for stores 2 and 3 into work/deploy/<store>/sales, sets
 * promo.mup.period to 200 and starts the server in storeServer mode. A second test drops map 503
 * into store 3's folder and polls until store 3 answers with it.
 */
package com.norvimex.promo.engine.deploy;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * -mu storeServer: one server answers each store from the zipped maps deployed for it under
 * work/deploy/<store>/sales, and takes a map deployed while it runs.
 */
public class StoreServerModeTest {

	/**
	 * The same date is sent on every request, so the store number is the only header difference
	 * between the calls.
	 */
	private static final String NOW = "2026-12-17 10:00";
	private static File deploy;

	@BeforeClass
	public static void start() throws Exception {
		deploy = new File(PromoTestServer.configurationFolder(), "work/deploy");
		// Tickets.zip writes a .part file and then moves it into place, so a folder never holds
		// half a zip.
		Tickets.zip(new File("conf/work/sales/1.xml"), new File(deploy, "1/sales/1.zip"));
		Tickets.zip(new File("src/test/resources/deploy/502.xml"), new File(deploy, "2/sales/502.zip"));
		Tickets.zip(new File("src/test/resources/deploy/502.xml"), new File(deploy, "3/sales/502.zip"));
		System.setProperty("promo.mup.period", "200");
		PromoTestServer.start("-mu", "storeServer", "-sn", "1", "-tn", "1");
	}

	@Test
	public void eachStoreIsAnsweredFromItsOwnMap() throws Exception {
		String _reply = Tickets.evaluate("1", NOW, "");
		assertTrue(_reply, _reply.contains("mapversion=\"1\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"DEPT10\""));
		_reply = Tickets.evaluate("2", NOW, "");
		assertTrue(_reply, _reply.contains("mapversion=\"502\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"DEPT20\""));
	}

	@Test
	public void aNewerMapDeployedWhileRunningBecomesTheStoresActiveMap() throws Exception {
		String _reply = Tickets.evaluate("3", NOW, "");
		assertTrue(_reply, _reply.contains("mapversion=\"502\" ack=\"0\""));
		Tickets.zip(new File("src/test/resources/deploy/503.xml"), new File(deploy, "3/sales/503.zip"));
		// Polls every 100 ms for up to 10 seconds and stops as soon as a reply names map 503; if
		// none does, the assert below fails.
		for (long _end = System.currentTimeMillis() + 10000; !_reply.contains("mapversion=\"503\"")
				&& System.currentTimeMillis() < _end; Thread.sleep(100)) {
			_reply = Tickets.evaluate("3", NOW, "");
		}
		assertTrue(_reply, _reply.contains("mapversion=\"503\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"DEPT20B\""));
		// Store 2 still answers with 502, so the new map reached only store 3.
		_reply = Tickets.evaluate("2", NOW, "");
		assertTrue(_reply, _reply.contains("mapversion=\"502\" ack=\"0\""));
	}
}
