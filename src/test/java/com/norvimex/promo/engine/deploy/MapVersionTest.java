/*
 * Copies maps 504 and 505 into work/sales, captures the Promo.EngineXSDParser log and starts the
 * server with its default arguments. mapVersion 501 must answer, while 504 and 505 are refused
 * with ack 2002 and their reasons logged.
 */
package com.norvimex.promo.engine.deploy;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A request's mapVersion selects that map; a map that breaks the map schema or the validators is
 * not loaded, and why is logged.
 */
public class MapVersionTest {

	/**
	 * Collects the parser's messages for the whole class and is never cleared, so a check also
	 * finds messages from any earlier request or from start-up.
	 */
	private static final StringWriter log = new StringWriter();

	@BeforeClass
	public static void start() throws Exception {
		File _sales = new File(PromoTestServer.configurationFolder(), "work/sales");
		Tickets.put("504.xml", new File(_sales, "504.xml"));
		Tickets.put("505.xml", new File(_sales, "505.xml"));
		// The appender is added before the server starts, so anything the parser logs during
		// start-up is caught as well.
		Logger.getLogger("Promo.EngineXSDParser").addAppender(new WriterAppender(new SimpleLayout(), log));
		PromoTestServer.start();
	}

	@Test
	public void theRequestedVersionAnswers() throws Exception {
		String _reply = Tickets.evaluate("1", "2000-06-01 10:00", "mapVersion=\"501\"");
		assertTrue(_reply, _reply.contains("mapversion=\"501\" ack=\"0\""));
		assertTrue(_reply, _reply.contains("id=\"Y2K\""));
	}

	@Test
	public void aMapThatBreaksTheSchemaOrTheValidatorsIsNotLoaded() throws Exception {
		// Each refused map is checked only by ack 2002. The two logged messages are looked for in
		// the shared log without tying either one to 504 or 505.
		String _reply = Tickets.evaluate("1", "2000-06-01 10:00", "mapVersion=\"504\"");
		assertTrue(_reply, _reply.contains("ack=\"2002\""));
		_reply = Tickets.evaluate("1", "2000-06-01 10:00", "mapVersion=\"505\"");
		assertTrue(_reply, _reply.contains("ack=\"2002\""));
		assertTrue(log.toString(), log.toString().contains("Attribute 'priority' is not allowed to appear in element 'promotion'"));
		assertTrue(log.toString(), log.toString().contains("Logging must be a boolean value"));
	}
}
