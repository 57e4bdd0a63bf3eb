package com.norvimex.promo.engine.elementsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Simple sets reached from the test maps 140-149: each comparator on items, and a set attribute on
 * every other line type. A map's promotion gives 10 % off the lines its set takes (items) or off
 * every item when its set takes a line of another type (reported as condition participants).
 */
public class SimpleSetsTest {

	static final String ITEMS = "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
			+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/>"
			+ "<item-add seq=\"3\" code=\"C\" level1=\"30\" xprice=\"10.00\"/>";

	/** Starts a transaction on the map with the given lines and evaluates it. */
	public static String evaluate(int _map, String _lines) throws Exception {
		return PromoTestServer.send("<message store=\"1\" terminal=\"1\" messageId=\"1\" dateTime=\"2000-06-01 10:00\" mapVersion=\""
				+ _map + "\" initTrx=\"true\" evaluate=\"true\" response=\"true\" status=\"OPEN\">" + _lines + "</message>")[0];
	}

	/** The seqs of the reply's elements of the given tag, in order, e.g. "1 3". */
	public static String seqs(String _reply, String _tag) {
		StringBuilder _seqs = new StringBuilder();
		Matcher _matcher = Pattern.compile("<" + _tag + " [^>]*seq=\"(\\d+)\"").matcher(_reply);
		while (_matcher.find()) {
			_seqs.append(_seqs.length() == 0 ? "" : " ").append(_matcher.group(1));
		}
		return _seqs.toString();
	}

	@Test
	public void greaterThanTakesTheDearerItems() throws Exception {
		String _reply = evaluate(140, ITEMS + "<item-add seq=\"4\" code=\"D\" xprice=\"12.00\"/>");
		assertTrue(_reply, _reply.contains("<promo code=\"P140\" nro=\"1\" id=\"DEAR\">"));
		assertEquals(_reply, "1 4", seqs(_reply, "item"));
	}

	@Test
	public void lessThanIntoAndDistinctTakeTheirItems() throws Exception {
		assertEquals("2", seqs(evaluate(141, ITEMS), "item"));
		assertEquals("1 3", seqs(evaluate(142, ITEMS), "item"));
		assertEquals("2 3", seqs(evaluate(143, ITEMS), "item"));
	}

	@Test
	public void setsOfPaymentsCouponsCustomersEventsAndBenefitsTakeTheirLines() throws Exception {
		String[][] _cases = {
				{"145", "payment", "type=\"CASH\" amount=\"10\"", "type=\"VISA\" amount=\"15\""},
				{"146", "coupon", "id=\"CP2\"", "id=\"CP1\" qty=\"2\""},
				{"147", "customer", "type=\"SILVER\"", "type=\"GOLD\" points=\"50\""},
				{"148", "event", "id=\"XMAS\"", "id=\"BDAY\" value=\"1\""},
				{"149", "benefit", "type=\"X\" amount=\"1\"", "type=\"EMP\" amount=\"5\""}};
		for (String[] _case : _cases) {
			String _reply = evaluate(Integer.parseInt(_case[0]), ITEMS + "<" + _case[1] + "-add seq=\"4\" " + _case[2] + "/><"
					+ _case[1] + "-add seq=\"5\" " + _case[3] + "/>");
			assertEquals(_reply, "5", seqs(_reply, _case[1]));
			assertEquals(_reply, "1 2 3", seqs(_reply, "item"));
		}
	}

	@Test
	public void aBenefitSetTakesTheAmountOfABenefitLine() throws Exception {
		String _reply = evaluate(149, ITEMS + "<benefit-add seq=\"4\" id=\"B1\" type=\"LOY\" benefitType=\"desc\" amount=\"8.00\"/>");
		assertTrue(_reply, _reply.contains("id=\"MORE5\""));
		assertFalse(_reply, _reply.contains("id=\"MORE10\""));
	}

	@Test
	public void aMapWithAnInvalidSetIsNotLoaded() throws Exception {
		String _reply = evaluate(156, ITEMS);
		assertTrue(_reply, _reply.contains("ack=\"2002\""));
	}
}
