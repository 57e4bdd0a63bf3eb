/*
 * Puts index.xml and map 502 in a shared folder, points promo.remote.dir at it and starts the
 * server in indexRemote mode once for the class. It then evaluates the sample ticket and checks
 * that map 502 answered and that both files appeared under work/local.
 */
package com.norvimex.promo.engine.deploy;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * -mu indexRemote: the index and the maps come from the shared folder (promo.remote.dir), and are
 * mirrored in work/local, named in the override file relative to the configuration folder.
 */
public class IndexRemoteModeTest {

	/**
	 * The work folder of the configuration folder, under whose local subfolder the mirrored files
	 * are looked for.
	 */
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = new File(PromoTestServer.configurationFolder(), "work");
		File _shared = new File(PromoTestServer.configurationFolder(), "shared");
		Tickets.put("index.xml", new File(_shared, "index.xml"));
		Tickets.put("502.xml", new File(_shared, "sales/502.xml"));
		System.setProperty("promo.remote.dir", _shared.getPath());
		// With only APPEND given, Files.write keeps what the override file already holds and
		// throws if the file does not exist, since CREATE is not among the options.
		Files.write(new File(PromoTestServer.configurationFolder(), "promo-override.properties").toPath(),
				"localEngineFileReader.defaultWorkDir=work/local\nlocalEngineFileWriter.defaultWorkDir=work/local\n"
						.getBytes("ISO-8859-1"), StandardOpenOption.APPEND);
		PromoTestServer.start("-mu", "indexRemote", "-sn", "1", "-tn", "1");
	}

	@Test
	public void answersFromTheSharedIndexAndMirrorsIt() throws Exception {
		String _reply = Tickets.evaluate("1", "2026-12-17 10:00", "");
		assertTrue(_reply, _reply.contains("mapversion=\"502\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"DEPT20\""));
		// The mirror keeps the shared folder's layout, so the map lands in local/sales as it was
		// in shared/sales.
		assertTrue(new File(work, "local/index.xml").isFile());
		assertTrue(new File(work, "local/sales/502.xml").isFile());
	}
}
