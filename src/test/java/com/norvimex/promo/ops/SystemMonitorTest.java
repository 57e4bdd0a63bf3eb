package com.norvimex.promo.ops;

import static org.junit.Assert.fail;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;

/**
 * The system monitor started with the server logs the statistics that the facade counts and resets
 * them, at the frequencies that the override file sets (every 100 ms, reset after 3 s).
 */
public class SystemMonitorTest {

	private static final String HEADER = "store=\"1\" terminal=\"1\" dateTime=\"2026-12-17 10:00\" response=\"true\" status=\"OPEN\"";

	@Test
	public void logsTheCountsAndResetsThem() throws Exception {
		Files.copy(new File("src/test/resources/ops/monitor-override.properties").toPath(),
				new File(PromoTestServer.configurationFolder(), "promo-override.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		File _log = new File(PromoTestServer.configurationFolder().getParentFile(), "log/21monitor.log");
		_log.delete();
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "21");
		PromoTestServer.send(
				"<message " + HEADER + " messageId=\"1\" initTrx=\"true\"><item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\"/></message>",
				"<message " + HEADER + " messageId=\"2\" evaluate=\"true\"/>",
				"<message " + HEADER + " messageId=\"3\"><item-add code=\"A\"/></message>");
		int _counts = waitForLine(_log, "[PromoStatus] MQ: 2 - EvQ: 1 - ErQ: 1 - ", 0);
		waitForLine(_log, "[PromoStatus] MQ: 0 - ", _counts + 1);
	}

	/**
	 * Waits at most 8 seconds for a line of the file, from the given line on, that contains the text,
	 * and returns its index.
	 */
	private static int waitForLine(File _file, String _text, int _from) throws Exception {
		long _deadline = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < _deadline) {
			if (_file.exists()) {
				List<String> _lines = Files.readAllLines(_file.toPath());
				for (int _i = _from; _i < _lines.size(); _i++) {
					if (_lines.get(_i).contains(_text)) {
						return _i;
					}
				}
			}
			Thread.sleep(50);
		}
		fail("no line with " + _text + " in " + _file);
		return -1;
	}
}
