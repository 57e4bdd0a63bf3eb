/*
 * Copies map 505 into work/sales, captures the Promo.EngineXSDParser log and starts the server in
 * indexLocal mode with the extended context ac-wizard-parser.xml. A request for 505 must be
 * refused with its reason logged, while 501 must still answer.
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
 * An extended context (src/test/resources/META-INF/ac-wizard-parser.xml) that sets the wizard's
 * parser as the engine parser: the maps are validated by it.
 */
public class WizardPromoEngineParserTest {

	/**
	 * Held for the whole class and never cleared.
	 */
	private static final StringWriter log = new StringWriter();

	@BeforeClass
	public static void start() throws Exception {
		Tickets.put("505.xml", new File(PromoTestServer.configurationFolder(), "work/sales/505.xml"));
		Logger.getLogger("Promo.EngineXSDParser").addAppender(new WriterAppender(new SimpleLayout(), log));
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-ec", "ac-wizard-parser.xml");
	}

	@Test
	public void validatesTheMaps() throws Exception {
		String _reply = Tickets.evaluate("1", "2000-06-01 10:00", "mapVersion=\"505\"");
		assertTrue(_reply, _reply.contains("ack=\"2002\""));
		assertTrue(log.toString(), log.toString().contains("Logging must be a boolean value"));
		// Refusing 505 must leave map 501 answering normally.
		_reply = Tickets.evaluate("1", "2000-06-01 10:00", "mapVersion=\"501\"");
		assertTrue(_reply, _reply.contains("mapversion=\"501\" ack=\"0\""));
	}
}
