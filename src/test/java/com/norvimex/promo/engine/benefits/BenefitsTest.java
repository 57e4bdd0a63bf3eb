/*
 * Each test sends one message that both starts and evaluates a transaction on map 170, then checks
 * the reply only by substrings. The department number picks the promotion under test. items builds
 * the two-line ticket that most cases use, and the equivalence cases write their own lines.
 */
package com.norvimex.promo.engine.benefits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.norvimex.promo.PromoTestServer;

/**
 * Each benefit, proration method, order criteria and combo of test map 170, evaluated by the
 * server. Each promotion of the map takes the items of its own department (level1).
 */
public class BenefitsTest {

	/**
	 * Starts a transaction with the given lines on map 170, evaluates it and returns the reply.
	 */
	private static String evaluate(String _lines) throws Exception {
		// initTrx and evaluate share one message, so the evaluation is in the only reply used,
		// index 0.
		return PromoTestServer.send("<message store=\"1\" terminal=\"1\" messageId=\"1\" dateTime=\"2000-06-01 10:00\""
				+ " mapVersion=\"170\" initTrx=\"true\" evaluate=\"true\" response=\"true\" status=\"OPEN\">" + _lines + "</message>")[0];
	}

	/**
	 * Two items of a department: 20.00 (quantity _qty) and 10.00.
	 */
	private static String items(int _department, int _qty) {
		return "<item-add seq=\"1\" code=\"A\" level1=\"" + _department + "\" xprice=\"20.00\" qty=\"" + _qty + "\"/>"
				+ "<item-add seq=\"2\" code=\"B\" level1=\"" + _department + "\" xprice=\"10.00\"/>";
	}

	/**
	 * Each part is checked on its own, and the whole reply is printed on a miss; the order of the
	 * parts in the reply is not checked.
	 */
	private static void assertContains(String _reply, String... _parts) {
		for (int _i = 0; _i < _parts.length; _i++) {
			assertTrue(_reply, _reply.contains(_parts[_i]));
		}
	}

	@Test
	public void amountDiscountIsProratedByTheBenefitsMethod() throws Exception {
		// 6.00 off the 30.00 ticket is 20 %, so proportional proration gives 4.00 to the 20.00
		// line and 2.00 to the 10.00 line.
		assertContains(evaluate(items(11, 1)), "discountAmount=\"6.00\"", "prorationMethod=\"PROPORTIONAL\"",
				"value=\"4.00\" seq=\"1\"", "value=\"2.00\" seq=\"2\"");
		// Less expensive first puts all 6.00 on the 10.00 line, seq 2, and more expensive first
		// puts it all on the 20.00 line, seq 1.
		String _cheapestFirst = evaluate(items(12, 1));
		assertContains(_cheapestFirst, "prorationMethod=\"LESS EXPENSIVE FIRST\"", "value=\"6.00\" seq=\"2\"");
		assertFalse(_cheapestFirst, _cheapestFirst.contains("seq=\"1\""));
		String _mostExpensiveFirst = evaluate(items(13, 1));
		assertContains(_mostExpensiveFirst, "prorationMethod=\"MORE EXPENSIVE FIRST\"", "value=\"6.00\" seq=\"1\"");
		assertFalse(_mostExpensiveFirst, _mostExpensiveFirst.contains("seq=\"2\""));
	}

	@Test
	public void changePriceSetsTheNewPriceOfTheAppliedElements() throws Exception {
		// The values 16.67 and 8.33 add up to 25.00, which is the 30.00 ticket less the new price
		// 5.00, split 2 to 1 like the lines' 20.00 and 10.00.
		assertContains(evaluate(items(14, 2)), "newPrice=\"5.00\"", "value=\"16.67\" seq=\"1\"", "value=\"8.33\" seq=\"2\"");
	}

	@Test
	public void percentDiscountTakesTheElementThatItsOrderCriteriaPutsFirst() throws Exception {
		// 10 % of the dearer 20.00 line is 2.00 on seq 1; with department 16 the order is
		// reversed, and 10 % of 10.00 gives 1.00 on seq 2.
		String _mostExpensiveFirst = evaluate(items(15, 1));
		assertContains(_mostExpensiveFirst, "discountPercentage=\"10.00\"", "value=\"2.00\" seq=\"1\"");
		assertFalse(_mostExpensiveFirst, _mostExpensiveFirst.contains("seq=\"2\""));
		String _cheapestFirst = evaluate(items(16, 1));
		assertContains(_cheapestFirst, "value=\"1.00\" seq=\"2\"");
		assertFalse(_cheapestFirst, _cheapestFirst.contains("seq=\"1\""));
	}

	@Test
	public void pointsBenefitsGiveTheirPoints() throws Exception {
		assertContains(evaluate(items(17, 2)), "benefitType=\"BonusPointsBenefit\"", "totalpoints=\"3.00\"", "seq=\"1\" points=\"2.00\"");
		assertContains(evaluate(items(18, 1)), "benefitType=\"FactorBonusPointsBenefit\"", "factor=\"2.00\"");
		assertContains(evaluate(items(19, 1)), "benefitType=\"PercentBonusPointsBenefit\"", "totalpoints=\"15.00\"", "seq=\"2\" points=\"5.00\"");
	}

	@Test
	public void couponPrizeAndPaymentPlanBenefitsNameWhatTheyGive() throws Exception {
		// These benefits are checked only by what they name (coupon, gift, plan and tender), not
		// by any value on the items.
		assertContains(evaluate(items(20, 1)), "benefitType=\"CouponBenefit\"", "couponId=\"C9\"", "qty=\"2.000\"");
		assertContains(evaluate(items(21, 1)), "benefitType=\"PrizeBenefit\"", "giftType=\"GT\"", "giftId=\"G1\"");
		assertContains(evaluate(items(22, 1)), "benefitType=\"PaymentPlanBenefit\"", "planId=\"PL1\"", "tender=\"VISA\"", "percent=\"5.000\"");
	}

	@Test
	public void externalBenefitAppliesTheBenefitLineOfItsType() throws Exception {
		// The EXT benefit line of amount 3 becomes a 3.00 discount split 2.00 and 1.00, the 2 to 1
		// ratio of the two items; the same line with type OTHER gives no discountAmount anywhere.
		assertContains(evaluate(items(24, 1) + "<benefit-add seq=\"3\" id=\"B1\" type=\"EXT\" amount=\"3\"/>"),
				"benefitType=\"ExternalBenefit\"", "discountAmount=\"3.00\"", "id=\"B1\"", "value=\"2.00\" seq=\"1\"", "value=\"1.00\" seq=\"2\"");
		String _otherType = evaluate(items(24, 1) + "<benefit-add seq=\"3\" id=\"B1\" type=\"OTHER\" amount=\"3\"/>");
		assertFalse(_otherType, _otherType.contains("discountAmount"));
	}

	@Test
	public void comboPromotionsApplyTheBenefitOncePerCombo() throws Exception {
		String _combos = evaluate(items(25, 5));
		assertContains(_combos, "<promo code=\"COMBO\"", "order=\"2\"", "<item xprice=\"8.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"1.00\" seq=\"1\"/>");
		assertFalse(_combos, _combos.contains("order=\"3\""));
		// A third line of 30.00 joins department 26; the discount lands on seqs 1 and 3, and seq
		// 2, the 10.00 line, must not appear.
		String _conditionByCombo = evaluate(items(26, 1) + "<item-add seq=\"3\" code=\"C\" level1=\"26\" xprice=\"30.00\"/>");
		assertContains(_conditionByCombo, "<promo code=\"CXC\"", "value=\"1.00\" seq=\"1\"", "value=\"1.00\" seq=\"3\"");
		assertFalse(_conditionByCombo, _conditionByCombo.contains("seq=\"2\""));
		// Two units of one code: the single A cannot make a combo, so the pick moves on to B
		String _equivalence = evaluate("<item-add seq=\"1\" code=\"A\" level1=\"27\" xprice=\"20.00\"/>"
				+ "<item-add seq=\"2\" code=\"B\" level1=\"27\" xprice=\"10.00\" qty=\"2\"/>");
		// The reply shows the whole B line, 2 units for 10.00, with 1.00 off.
		assertContains(_equivalence, "<promo code=\"EQUIV\"", "<item xprice=\"10.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"1.00\" seq=\"2\"/>");
		// One unit from the top (A) and one from the bottom, where the cheaper B is passed over
		String _byCombo = evaluate("<item-add seq=\"1\" code=\"A\" level1=\"28\" xprice=\"60.00\" qty=\"2\"/>"
				+ "<item-add seq=\"2\" code=\"B\" level1=\"28\" xprice=\"20.00\"/>");
		// Only seq 1 may appear, so the 20.00 B line is absent from the reply.
		assertContains(_byCombo, "<promo code=\"EQUIVBC\"", "seq=\"1\"");
		assertFalse(_byCombo, _byCombo.contains("seq=\"2\""));
	}
}
