package com.norvimex.promo.communication;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The sample ticket (src/test/resources/tickets) that each communication sends: a request that
 * starts the session of store 1, terminal 1 with two items, and one that evaluates it.
 */
final class Ticket {

	private Ticket() {
	}

	static byte[][] requests() throws Exception {
		return new byte[][] {Files.readAllBytes(Paths.get("src/test/resources/tickets/init.xml")),
				Files.readAllBytes(Paths.get("src/test/resources/tickets/evaluate.xml"))};
	}

	/**
	 * Checks the replies to the two requests: the sample map's 10 % off the item of department 10.
	 */
	static void assertReplies(String _init, String _evaluate) {
		assertTrue(_init, _init.contains("ack=\"0\" messageId=\"1\""));
		assertTrue(_evaluate, _evaluate.contains("ack=\"0\" messageId=\"2\""));
		assertTrue(_evaluate, _evaluate.contains("<item xprice=\"20.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"2.00\" seq=\"1\"/>"));
	}
}
