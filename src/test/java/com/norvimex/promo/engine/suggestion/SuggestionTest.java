/*
 * Starts one server with the suggestion context for the whole class, and each test uses its own
 * terminal so that the transactions kept per store and terminal do not mix. A helper opens a
 * transaction with an item of department 10 and one of department 20, then sends one request with
 * no body for each header set. The tests check which suggestions the replies carry, and that an
 * option picked by item-change is applied.
 */
package com.norvimex.promo.engine.suggestion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.promo.PromoTestServer;

/**
 * The server started with the suggestion context suggests the sample map's promotion DEPT10,
 * which is always suggested, for the lines that it takes.
 */
public class SuggestionTest {

	private static final String HEADER = "store=\"1\" dateTime=\"2026-12-17 10:00\" response=\"true\" status=\"OPEN\"";
	private static final String SUGGESTION = "<promo item-seq=\"1\" id=\"DEPT10\" descriptor=\"10% off department 10\"";

	@BeforeClass
	public static void start() throws Exception {
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-ec", "ac-suggestion.xml");
	}

	/**
	 * Returns the replies in order: index 0 for the opening request, and index i for the header
	 * set at position i - 1.
	 */
	private static String[] send(String _terminal, String... _headers) throws Exception {
		String[] _requests = new String[_headers.length + 1];
		_requests[0] = "<message " + HEADER + " terminal=\"" + _terminal + "\" messageId=\"1\" initTrx=\"true\">"
				+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\"/>"
				+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/></message>";
		for (int _i = 0; _i < _headers.length; _i++) {
			_requests[_i + 1] = "<message " + HEADER + " terminal=\"" + _terminal + "\" messageId=\"2\" " + _headers[_i] + "/>";
		}
		return PromoTestServer.send(_requests);
	}

	@Test
	public void suggestsThePromotionThatALineTakesUntilItApplies() throws Exception {
		String[] _replies = send("1", "suggest=\"true\"", "suggest=\"true\" evaluate=\"true\"");
		// The suggestion follows the opening tag directly, in the reply's CRLF-and-tab layout;
		// item 2, of department 20, gets none.
		assertTrue(_replies[1], _replies[1].contains("<suggestions>\r\n\t\t" + SUGGESTION + "/>"));
		assertFalse(_replies[1], _replies[1].contains("item-seq=\"2\""));
		// Once the transaction is evaluated, DEPT10 is applied and no longer suggested.
		assertTrue(_replies[2], _replies[2].contains("<promo code=\"P1\" nro=\"1\" id=\"DEPT10\">"));
		assertFalse(_replies[2], _replies[2].contains("<suggestions>"));
	}

	@Test
	public void suggestsOnlyWhatTheFilterHeadersLetThrough() throws Exception {
		// Replies 1 to 4 come from per-type filters for item and then for payment, followed by the
		// suggestions of seq 2 and of seq 1, the last one extended.
		String[] _replies = send("2", "suggestPerType=\"true\" suggestFilterType=\"item\"",
				"suggestPerType=\"true\" suggestFilterType=\"payment\"",
				"suggest=\"true\" suggestSeq=\"2\" suggestSeqType=\"item\"",
				"suggest=\"true\" suggestSeq=\"1\" suggestSeqType=\"item\" suggestExtended=\"true\"");
		assertTrue(_replies[1], _replies[1].contains("<promo id=\"DEPT10\" descriptor=\"10% off department 10\"/>"));
		assertFalse(_replies[2], _replies[2].contains("<suggestions>"));
		assertFalse(_replies[3], _replies[3].contains("<suggestions>"));
		// The extended suggestion element has content, so it is matched up to '>' and not '/>'.
		assertTrue(_replies[4], _replies[4].contains(SUGGESTION + ">"));
	}

	@Test
	public void itemChangePicksTheOptionThatTheNextEvaluationApplies() throws Exception {
		String _header = "store=\"1\" terminal=\"3\" dateTime=\"2000-06-01 10:00\" mapVersion=\"202\" response=\"true\" status=\"OPEN\" evaluateOptionGroup=\"true\"";
		String _reply = PromoTestServer.send(
				"<message " + _header + " messageId=\"1\" initTrx=\"true\"><item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\"/></message>",
				"<message " + _header + " messageId=\"2\" evaluate=\"true\"><item-change seq=\"1\" optionGroup=\"1\" option=\"2\"/></message>")[1];
		// PCT20 takes 4.00 off the item at 20.00, which is 20 %, and PCT10 does not apply.
		assertTrue(_reply, _reply.contains("<promo code=\"P20\" nro=\"2\" id=\"PCT20\">"));
		assertTrue(_reply, _reply.contains("value=\"4.00\" seq=\"1\""));
		assertFalse(_reply, _reply.contains("id=\"PCT10\""));
	}
}
