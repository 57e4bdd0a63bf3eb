package com.norvimex.promo.engine.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;
import com.norvimex.promo.engine.elementsets.SimpleSetsTest;

import org.junit.Test;

/**
 * The conditions on the ticket's lines (Exists, the comparisons and the composites), each in a
 * promotion of map 100, evaluated by the server for a ticket of two lines: 20.00 of department 10
 * and 10.00 of department 20, 30.00 in all. A promotion applies only when its condition holds.
 */
public class LineConditionsTest {

	static String evaluate(String _mapVersion, String _evaluateAttributes) throws Exception {
		String _header = "store=\"1\" terminal=\"1\" dateTime=\"2000-06-15 10:00\" mapVersion=\"" + _mapVersion
				+ "\" response=\"true\" status=\"OPEN\"";
		return PromoTestServer.send(
				"<message " + _header + " messageId=\"1\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"10.00\"/></message>",
				"<message " + _header + " messageId=\"5\" evaluate=\"true\"" + _evaluateAttributes + "/>")[1];
	}

	/**
	 * Asserts that each named promotion of the reply applied and each one ending in _NO did not.
	 */
	static void assertApplied(String _reply, String... _promotions) {
		assertTrue(_reply, _reply.contains("ack=\"0\""));
		for (String _promotion : _promotions) {
			assertEquals(_promotion + " in " + _reply, !_promotion.endsWith("_NO"), _reply.contains("id=\"" + _promotion + "\""));
		}
	}

	@Test
	public void existsHoldsForASetWithLines() throws Exception {
		assertApplied(evaluate("100", ""), "EXISTS", "EXISTS_NO");
	}

	@Test
	public void moreThanNeedsASumAboveTheValue() throws Exception {
		// 30.00 is more than 29.99 but not more than 30; with equivalence-attribute level1 each
		// department is summed apart, and neither 20.00 nor 10.00 is more than 25.
		assertApplied(evaluate("100", ""), "MORE", "MORE_NO", "MORE_EQUIV_NO");
	}

	@Test
	public void equalOrMoreThanHoldsAtTheValue() throws Exception {
		assertApplied(evaluate("100", ""), "EQMORE", "EQMORE_NO");
	}

	@Test
	public void lessThanFailsAtTheValue() throws Exception {
		assertApplied(evaluate("100", ""), "LESS", "LESS_NO");
	}

	@Test
	public void equalOrLessThanHoldsAtTheValue() throws Exception {
		assertApplied(evaluate("100", ""), "EQLESS", "EQLESS_NO");
	}

	@Test
	public void andFailsWithOneFailingChild() throws Exception {
		assertApplied(evaluate("100", ""), "AND", "AND_NO");
	}

	@Test
	public void orHoldsWithOneFailingChild() throws Exception {
		assertApplied(evaluate("100", ""), "OR", "OR_NO");
	}

	@Test
	public void notNegatesItsChild() throws Exception {
		assertApplied(evaluate("100", ""), "NOT", "NOT_NO");
	}

	@Test
	public void aCompositeReportsEachParticipantOnce() throws Exception {
		String _reply = evaluate("100", "");
		String _participants = _reply.substring(_reply.indexOf("<conditionParticipants>"), _reply.indexOf("</conditionParticipants>"));
		assertEquals(_reply, 2, _participants.split("<item ").length - 1);
		assertTrue(_reply, _participants.contains("<item code=\"A\" xprice=\"20.00\" qty=\"2.000\" magnitude=\"0.000\" seq=\"1\"/>"));
		assertTrue(_reply, _participants.contains("<item code=\"B\" xprice=\"10.00\" qty=\"1.000\" magnitude=\"0.000\" seq=\"2\"/>"));
	}

	@Test
	public void aCompositeReportsTheParticipantsOfABenefitSet() throws Exception {
		String _reply = SimpleSetsTest.evaluate(100, "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\"/>"
				+ "<benefit-add seq=\"2\" id=\"B1\" type=\"LOY\" benefitType=\"desc\" amount=\"8.00\"/>");
		assertApplied(_reply, "BENEFITS");
	}

	@Test
	public void aMapWhoseConditionBreaksTheRulesIsRefused() throws Exception {
		// Map 102 compares a text attribute with MoreThan: it is not loaded, so it is not available.
		String _reply = evaluate("102", "");
		assertTrue(_reply, _reply.contains("ack=\"2002\""));
	}
}
