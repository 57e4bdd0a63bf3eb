package com.norvimex.promo.ops;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * With the configuration folder's log4j.xml the server logs to a file beside that folder whose
 * name starts with the terminal number.
 */
public class LogFileTest {

	@Test
	public void logsToAFileNamedWithTheTerminalNumber() throws Exception {
		File _log = new File(PromoTestServer.configurationFolder().getParentFile(), "log/7promo.log");
		_log.delete();
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "7");
		String _content = new String(Files.readAllBytes(_log.toPath()), "ISO-8859-1");
		assertTrue(_content, _content.contains("Terminal number      7"));
		assertTrue(_content, _content.contains("RS-PROMO STARTED"));
	}
}
