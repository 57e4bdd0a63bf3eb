package com.norvimex.promo.communication;

import static org.junit.Assert.assertTrue;

/**
 * The sample ticket of the README that the tests send: a request that starts the session of
 * terminal 1 with two items, of departments 10 and 20, and one that evaluates it.
 */
public final class Ticket {

	private Ticket() {
	}

	/**
	 * The two requests for the store at _dateTime; _header adds attributes to both headers (e.g.
	 * mapVersion).
	 */
	public static String[] requests(String _store, String _dateTime, String _header) {
		String _message = "<message store=\"" + _store + "\" terminal=\"1\" dateTime=\"" + _dateTime
				+ "\" response=\"true\" status=\"OPEN\" " + _header;
		return new String[] {
				_message + " messageId=\"1\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/></message>",
				_message + " messageId=\"2\" evaluate=\"true\"/>"};
	}

	/**
	 * The two requests for store 1 now, in ISO-8859-1.
	 */
	static byte[][] requests() throws Exception {
		String[] _requests = requests("1", "2026-12-17 10:00", "");
		return new byte[][] {_requests[0].getBytes("ISO-8859-1"), _requests[1].getBytes("ISO-8859-1")};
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
