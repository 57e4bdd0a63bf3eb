/*
 * Each test opens a transaction on a partial payment map with three items and one or two
 * payment-add lines, evaluates it in a second request and checks the tender discounts in the
 * reply. Department 10 holds A (2 at 20, so 40) and B (30); department 20 holds C (50). All tests
 * share one server, started once after the partial payment session layer is copied into the
 * configuration folder.
 */
package com.norvimex.promo.engine.partialPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The partial payment steps of maps 302 (GS) and 303 (SS) discount the items of a payment plan
 * benefit that a matching payment covers. The server runs with the partial payment session layer.
 */
public class PartialPaymentPromotionTest {

	private static final String ITEMS = "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
			+ "<item-add seq=\"2\" code=\"B\" level1=\"10\" xprice=\"30.00\"/>"
			+ "<item-add seq=\"3\" code=\"C\" level1=\"20\" xprice=\"50.00\"/>";

	@BeforeClass
	public static void startWithThePartialPaymentSessionLayer() throws Exception {
		// The copy comes before start so that the server started next runs with this layer;
		// REPLACE_EXISTING overwrites a file left by an earlier run.
		Files.copy(new File("src/test/resources/hardcoded/SessionLayer.xml").toPath(),
				new File(PromoTestServer.configurationFolder(), "def/SessionLayer.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		PromoTestServer.start();
	}

	/**
	 * The first request opens the transaction with the lines and the second only evaluates it;
	 * only the second reply is returned.
	 */
	private static String evaluate(String _mapVersion, String _lines) throws Exception {
		String _header = "store=\"1\" terminal=\"1\" dateTime=\"2000-06-01 10:00\" mapVersion=\"" + _mapVersion
				+ "\" response=\"true\" status=\"OPEN\"";
		return PromoTestServer.send(
				"<message " + _header + " messageId=\"1\" initTrx=\"true\">" + _lines + "</message>",
				"<message " + _header + " messageId=\"2\" evaluate=\"true\"/>")[1];
	}

	@Test
	public void gsDiscountsTheItemsOfEachPlanUpToThePaymentItemAmount() throws Exception {
		// VISA (plan P1, 10 % on department 10) pays 36 of the 50 of A and B; AMEX (plan P2, 5 % on
		// department 20) pays the 50 of C
		String _reply = evaluate("302", ITEMS
				+ "<payment-add seq=\"4\" id=\"VISA\" plan=\"P1\" amount=\"36.00\"/>"
				+ "<payment-add seq=\"5\" id=\"AMEX\" plan=\"P2\" amount=\"50.00\"/>");
		// Splitting on the benefit type and dropping one piece counts its occurrences: one tender
		// discount for each of the two payments.
		assertEquals(_reply, 2, _reply.split("benefitType=\"TenderDiscountBenefit\"").length - 1);
		// 10 % of the 36 paid by VISA is 3.60, split as 1.44 and 2.16, in the ratio 2 to 3 of the
		// xprices 20 and 30.
		assertTrue(_reply, _reply.contains("benefitedamount=\"3.600\""));
		assertTrue(_reply, _reply.contains("<item xprice=\"20.00\" qty=\"2.000\" value=\"1.44\" seq=\"1\"/>"));
		assertTrue(_reply, _reply.contains("<item xprice=\"30.00\" qty=\"1.000\" value=\"2.16\" seq=\"2\"/>"));
		// 5 % of the 50 paid by AMEX, all of it on C.
		assertTrue(_reply, _reply.contains("benefitedamount=\"2.500\""));
		assertTrue(_reply, _reply.contains("<item xprice=\"50.00\" qty=\"1.000\" value=\"2.50\" seq=\"3\"/>"));
	}

	@Test
	public void ssDiscountsTheItemsThatThePaidAmountCovers() throws Exception {
		// 36 paid at 10 % off cover 40 of A and B
		String _reply = evaluate("303", ITEMS + "<payment-add seq=\"4\" id=\"VISA\" plan=\"P1\" amount=\"36.00\"/>");
		assertTrue(_reply, _reply.contains("benefitType=\"TenderDiscountBenefit\""));
		// 36 is 40 less 10 %, so the payment covers 40 and 10 % of it gives 4.00, split as 1.60
		// and 2.40.
		assertTrue(_reply, _reply.contains("benefitedamount=\"4.000\""));
		assertTrue(_reply, _reply.contains("<item xprice=\"20.00\" qty=\"2.000\" value=\"1.60\" seq=\"1\"/>"));
		assertTrue(_reply, _reply.contains("<item xprice=\"30.00\" qty=\"1.000\" value=\"2.40\" seq=\"2\"/>"));
	}

	@Test
	public void givesNoDiscountForAPaymentThatMatchesNoPlan() throws Exception {
		String _reply = evaluate("302", ITEMS + "<payment-add seq=\"4\" id=\"VISA\" plan=\"P9\" amount=\"100.00\"/>");
		// The plan benefit is still in the reply; only the tender discount is missing.
		assertTrue(_reply, _reply.contains("benefitType=\"PaymentPlanBenefit\""));
		assertFalse(_reply, _reply.contains("TenderDiscountBenefit"));
	}
}
