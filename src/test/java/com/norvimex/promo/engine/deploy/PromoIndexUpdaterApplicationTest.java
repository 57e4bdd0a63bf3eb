/*
 * Runs PromoIndexUpdaterApplication in a child JVM with the test's own class path and checks its
 * exit code. It must return 0 after indexing the configuration folder, whose work/index.xml then
 * lists map 1 as valid, the copied 505 as invalid and store 7. It must return 1 without -cp and 2
 * for an empty folder.
 */
package com.norvimex.promo.engine.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * PromoIndexUpdaterApplication, run as its own program: it indexes the maps of the configuration
 * folder and tells by its exit code how it went.
 */
public class PromoIndexUpdaterApplicationTest {

	private static int run(String... _arguments) throws Exception {
		// The running JVM's java binary and class path give the child the same classes; this -cp
		// is the JVM's own, while a -cp inside _arguments goes to the application.
		List<String> _command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"com.norvimex.promo.engine.deploy.index.PromoIndexUpdaterApplication"));
		_command.addAll(Arrays.asList(_arguments));
		// Output and errors go to one file under target, which is truncated on each run, so the
		// child never blocks on a full pipe.
		Process _process = new ProcessBuilder(_command).redirectErrorStream(true)
				.redirectOutput(new File("target/index-updater.log")).start();
		// A child still running after 60 seconds is killed and fails the test, instead of blocking
		// the run.
		if (!_process.waitFor(60, TimeUnit.SECONDS)) {
			_process.destroyForcibly();
			throw new AssertionError("the index updater did not end");
		}
		return _process.exitValue();
	}

	@Test
	public void indexesTheMapsOfTheConfigurationFolder() throws Exception {
		File _conf = PromoTestServer.configurationFolder();
		Tickets.put("505.xml", new File(_conf, "work/sales/505.xml"));
		assertEquals(0, run("-cp", _conf.getPath(), "-sn", "7"));
		String _index = new String(Files.readAllBytes(new File(_conf, "work/index.xml").toPath()), "ISO-8859-1");
		// (?s) lets .* span lines, and \\s* allows any whitespace between filePath and validMap.
		assertTrue(_index, _index.matches("(?s).*<indexEntry mapNumber=\"1\">.*<filePath>sales/1.xml</filePath>\\s*<validMap>true</validMap>.*"));
		assertTrue(_index, _index.matches("(?s).*<filePath>sales/505.xml</filePath>\\s*<validMap>false</validMap>.*"));
		assertTrue(_index, _index.contains("<store>7</store>"));
	}

	@Test
	public void exitsWith1OnABadCommandLineAnd2OnAFailure() throws Exception {
		// Without -cp the command line is refused with 1; an existing but empty folder gets past
		// the arguments and ends with 2.
		assertEquals(1, run("-sn", "7"));
		File _empty = new File(PromoTestServer.configurationFolder(), "empty");
		_empty.mkdirs();
		assertEquals(2, run("-cp", _empty.getPath()));
	}
}
