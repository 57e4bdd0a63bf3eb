package com.norvimex.promo.engine.hardcoded;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import org.junit.Test;

/**
 * The sample user promotions, named in map 301 through HardcodedPromotionProxy, give their
 * benefits for a ticket sent to the server.
 */
public class HardcodedPromotionTest {

	private static final String HEADER = "store=\"1\" terminal=\"1\" dateTime=\"2000-06-01 10:00\" mapVersion=\"301\" response=\"true\" status=\"OPEN\"";

	@Test
	public void givesTheDiscountOfAUserPromotionOnTheItemsThatThePaymentPays() throws Exception {
		// products-table: 20 % off B, so a unit of B costs 8 and the 20 paid by VISA pay two units
		// the brand, outside ASCII, comes back in the participants of the document
		String _reply = PromoTestServer.send(
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><message " + HEADER + " messageId=\"1\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"B\" brand=\"\u00d1and\u00fa\" xprice=\"50.00\" qty=\"5\"/>"
						+ "<payment-add seq=\"2\" id=\"VISA\" amount=\"20.00\"/></message>",
				"<message " + HEADER + " messageId=\"2\" evaluate=\"true\"/>")[1];
		assertTrue(_reply, _reply.contains("<promo id=\"PAID\">"));
		assertTrue(_reply, _reply.contains("discountAmount=\"4.000\""));
		assertTrue(_reply, _reply.contains("<item magnitude=\"0.000\" qty=\"2.000\" seq=\"1\" value=\"20.0\"/>"));
		assertTrue(_reply, _reply.contains("brand=\"\u00d1and\u00fa\""));
		assertFalse(_reply, _reply.contains("<promo id=\"SOME\">"));
	}

	@Test
	public void looksTheDiscountOfEachItemUpInTheMapTable() throws Exception {
		// discount-table: 3.00 off A, 1.50 off C; B is not in it
		String _reply = PromoTestServer.send(
				"<message " + HEADER + " messageId=\"3\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" xprice=\"5.00\"/>"
						+ "<item-add seq=\"3\" code=\"C\" xprice=\"10.00\"/></message>",
				"<message " + HEADER + " messageId=\"4\" evaluate=\"true\"/>")[1];
		assertTrue(_reply, _reply.contains("<promo id=\"TABLE\">"));
		assertTrue(_reply, _reply.contains("<item xprice=\"20.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"3.00\" seq=\"1\"/>"));
		assertTrue(_reply, _reply.contains("<item xprice=\"10.00\" qty=\"1.000\" magnitude=\"0.000\" value=\"1.50\" seq=\"3\"/>"));
		// the custom benefit carries the document that the user promotion built
		assertTrue(_reply, _reply.contains("<benefit applicationMethod=\"standard\" baseAmount=\"9.90\" benefitType=\"S A M P L E\""));
		assertFalse(_reply, _reply.contains("seq=\"2\""));
		assertFalse(_reply, _reply.contains("<promo id=\"PAID\">"));
	}

	@Test
	public void aUserPromotionThatGivesBenefitsIsExecuted() throws Exception {
		// TABLE gives 4.50 off, AMOUNT 10.00: EXCLUDE keeps TABLE, the first that applies, and so
		// does MINDISCOUNT, the smaller discount
		for (String _status : new String[] {"EXCLUDE", "MINDISCOUNT"}) {
			String _reply = PromoTestServer.send("<message " + HEADER.replace("OPEN", _status) + " messageId=\"5\" initTrx=\"true\" evaluate=\"true\">"
					+ "<item-add seq=\"1\" code=\"A\" xprice=\"20.00\" qty=\"2\"/><item-add seq=\"3\" code=\"C\" xprice=\"10.00\"/></message>")[0];
			assertTrue(_reply, _reply.contains("<promo id=\"TABLE\">"));
			assertFalse(_reply, _reply.contains("id=\"AMOUNT\""));
		}
	}
}
