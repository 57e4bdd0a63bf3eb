/*
 * Each test runs LineConditionsTest.evaluate on map 101 and checks with assertApplied that each
 * named promotion is in the reply and each one ending in _NO is not. Every request but one is the
 * same, so the tests differ only in which promotions they look for.
 */
package com.norvimex.promo.engine.conditions;

import static com.norvimex.promo.engine.conditions.LineConditionsTest.assertApplied;
import static com.norvimex.promo.engine.conditions.LineConditionsTest.evaluate;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The conditions on the request header (store 1, terminal 1, message 5) and on its date,
 * 2000-06-15 10:00, a Thursday; each in a promotion of map 101. A promotion applies only when its
 * condition holds.
 */
public class HeaderConditionsTest {

	@Test
	public void headerMatchesOneOfTheValues() throws Exception {
		assertApplied(evaluate("101", ""), "HEADER", "HEADER_NO");
	}

	@Test
	public void headerBetweenIncludesTheTerminalBounds() throws Exception {
		assertApplied(evaluate("101", ""), "RANGE", "RANGE_NO");
	}

	@Test
	public void isVoidTrxHoldsOnlyForAVoidedTransaction() throws Exception {
		// Without voidTrx the VOID promotion must be absent. The second call adds voidTrx="true"
		// only to the evaluate message, after an unchanged initTrx message.
		String _reply = evaluate("101", "");
		assertFalse(_reply, _reply.contains("id=\"VOID\""));
		assertApplied(evaluate("101", " voidTrx=\"true\""), "VOID");
	}

	@Test
	public void beforeIsStrict() throws Exception {
		assertApplied(evaluate("101", ""), "BEFORE", "BEFORE_NO");
	}

	@Test
	public void afterIsStrict() throws Exception {
		assertApplied(evaluate("101", ""), "AFTER", "AFTER_NO");
	}

	@Test
	public void betweenTakesATimeRangeAcrossMidnight() throws Exception {
		assertApplied(evaluate("101", ""), "BETWEEN", "BETWEEN_NO");
	}

	@Test
	public void weekDayMatchesTheDayOfTheRequest() throws Exception {
		assertApplied(evaluate("101", ""), "WEEKDAY", "WEEKDAY_NO");
	}

	@Test
	public void dayFrequenceHoldsEveryFreqDays() throws Exception {
		assertApplied(evaluate("101", ""), "DAYFREQ", "DAYFREQ_NO");
	}

	@Test
	public void weekFrequenceHoldsEveryFreqWeeks() throws Exception {
		assertApplied(evaluate("101", ""), "WEEKFREQ", "WEEKFREQ_NO");
	}
}
