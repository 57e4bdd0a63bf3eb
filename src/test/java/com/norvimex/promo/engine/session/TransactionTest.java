package com.norvimex.promo.engine.session;

import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.seqs;
import static org.junit.Assert.assertEquals;

import com.norvimex.promo.PromoTestServer;

import org.junit.Test;

/**
 * The transaction of a store and terminal is kept across requests: lines added and voided by seq
 * in later requests change the next evaluation (test maps 140 and 145-148).
 */
public class TransactionTest {

	private static final String ITEMS = "<item-add seq=\"1\" code=\"A\" xprice=\"20.00\"/><item-add seq=\"2\" code=\"B\" xprice=\"5.00\"/>";

	/** One request per element: the first starts the transaction, each one evaluates. */
	private static String[] send(int _map, String... _bodies) throws Exception {
		String[] _requests = new String[_bodies.length];
		for (int _i = 0; _i < _bodies.length; _i++) {
			_requests[_i] = "<message store=\"1\" terminal=\"1\" messageId=\"" + _i + "\" dateTime=\"2000-06-01 10:00\" mapVersion=\"" + _map
					+ "\" evaluate=\"true\" response=\"true\" status=\"OPEN\"" + (_i == 0 ? " initTrx=\"true\"" : "") + _bodies[_i];
		}
		return PromoTestServer.send(_requests);
	}

	@Test
	public void itemsAddedVoidedAndReplacedInLaterRequestsChangeTheEvaluation() throws Exception {
		// Map 140: 10 % off the items dearer than 10.
		String[] _replies = send(140, ">" + ITEMS + "</message>",
				"><item-add seq=\"3\" code=\"C\" xprice=\"30.00\"/><item-void seq=\"1\"/></message>",
				"><item-add seq=\"3\" code=\"C\" xprice=\"3.00\"/></message>");
		assertEquals(_replies[0], "1", seqs(_replies[0], "item"));
		assertEquals(_replies[1], "3", seqs(_replies[1], "item"));
		assertEquals(_replies[2], "", seqs(_replies[2], "item"));
	}

	@Test
	public void paymentsCouponsCustomersAndEventsAddedAndVoidedInLaterRequestsChangeTheEvaluation() throws Exception {
		// Maps 145-148: 10 % off every item with a VISA payment, coupon CP1, a GOLD customer, event BDAY.
		String[] _lines = {"payment-add seq=\"3\" type=\"VISA\" amount=\"25\"", "payment-void seq=\"3\"",
				"coupon-add seq=\"3\" id=\"CP1\"", "coupon-void seq=\"3\"",
				"customer-add seq=\"3\" type=\"GOLD\"", "customer-void seq=\"3\"",
				"event-add seq=\"3\" id=\"BDAY\"", "event-void seq=\"3\""};
		for (int _i = 0; _i < 4; _i++) {
			String[] _replies = send(145 + _i, ">" + ITEMS + "</message>", "><" + _lines[2 * _i] + "/></message>",
					"><" + _lines[2 * _i + 1] + "/></message>", "><" + _lines[2 * _i] + "/></message>");
			assertEquals(_replies[0], "", seqs(_replies[0], "item"));
			assertEquals(_replies[1], "1 2", seqs(_replies[1], "item"));
			assertEquals(_replies[2], "", seqs(_replies[2], "item"));
			assertEquals(_replies[3], "1 2", seqs(_replies[3], "item"));
		}
	}

	@Test
	public void aNewTransactionDropsTheLinesOfThePreviousOne() throws Exception {
		send(140, ">" + ITEMS + "</message>");
		String _reply = send(140, "><item-add seq=\"2\" code=\"B\" xprice=\"5.00\"/></message>")[0];
		assertEquals(_reply, "", seqs(_reply, "item"));
	}
}
