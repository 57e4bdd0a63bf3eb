package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * True on the start date in value and on every freq-th day after it. False before the start date.
 */
public class DayFrequenceCondition extends SimpleCondition {

	private String value = null;
	/**
	 * The default of 1 matches every day from the start date on.
	 */
	private int freq = 1;

	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants)
			throws Exception {
		return valueEvaluation(pwd.getSession().getHeader());
	}

	public boolean value(SuggestionWorkData swd) throws Exception {
		return valueEvaluation(swd.getSession().getHeader());
	}

	protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader) throws Exception {

		boolean result = false;
		int daysNumber = getNumberOfDaysBetweenDates(promoRequestHeader);

		// Day zero is true without using freq. A freq of zero would throw ArithmeticException on
		// any later day.
		if (daysNumber == 0) {
			result = true;
		}

		if (daysNumber > 0) {
			// Example: freq 7 is true 7 and 14 days after the start date, and false after 8 days.
			result = daysNumber % freq == 0;
		}

		if (logger.isDebugEnabled()) {
			// Log data
			logger.debug("DayFrequenceCondition: " + result);
		}

		return result;
	}

	public void initialize(ConditionHashMap conditionHashMap, Condition promoCondition,
			HashMap elementSetMap, PromoEngine promoEngine) {

		// Call parent method
		super.initialize(conditionHashMap, promoCondition, elementSetMap, promoEngine);

		// Get specific parameters
		SingleParameter param;
		Iterator paramsIterator = conditionHashMap.getAllParameters().iterator();

		while (paramsIterator.hasNext()) {
			param = (SingleParameter) paramsIterator.next();
			if (param.getKey().equals("value")) {
				setValue(param.getValue());
			}

			if (param.getKey().equals("freq")) {
				setFreq(param.getValue());
			}
		}
	}

	/**
	 * Sets the value of value
	 * 
	 * @param value
	 *            The value of value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets the value of freq; falls back to 1 when the text is not a number.
	 * 
	 * @param freqText
	 *            The value of freq
	 */
	public void setFreq(String freqText) {
		try {
			// A null or non-numeric text throws NumberFormatException, so freq falls back to 1.
			freq = (new Integer(freqText)).intValue();
		} catch (NumberFormatException e) {
			freq = 1;
		}
	}

	/**
	 * Get number of days between the session and the parameter.
	 * 
	 * @param promoRequestHeader
	 *            the promo request header
	 * 
	 * @return Actual number of days or -1 if the date is posterior to user
	 *         operation date
	 */
	private int getNumberOfDaysBetweenDates(PromoRequestHeader promoRequestHeader)
			throws PromoException {

		// The header keeps its time of day and the parameter is at midnight. A session on the
		// start day is therefore not before it and counts as day 0.
		Calendar headerCalendar = promoRequestHeader.getCalendarDateTime();
		Calendar parameterCalendar = buildCalendarFromDateString(value);

		if (headerCalendar.before(parameterCalendar)) {
			return -1;
		}

		return calculateDateDifference(parameterCalendar, headerCalendar);
	}

	/**
	 * Get actual days between two calendar days.
	 * 
	 * @param parameterCalendar
	 *            the earlier date
	 * @param evaluateCalendar
	 *            the later date
	 * 
	 * @return the number of days from the earlier to the later date
	 */
	protected int calculateDateDifference(Calendar parameterCalendar, Calendar evaluateCalendar)
			throws PromoException {

		int dayAdder = 0;

		// The day count adds the length of each whole year before the later one, then the
		// day-of-year difference. Day 364 of a 365-day year to day 2 of the next gives 365 + 2 -
		// 364 = 3. Time of day is ignored.
		for (int i = parameterCalendar.get(Calendar.YEAR); i < evaluateCalendar.get(Calendar.YEAR); i++) {
			dayAdder += daysInYear(i);
		}

		dayAdder += evaluateCalendar.get(Calendar.DAY_OF_YEAR);
		dayAdder -= parameterCalendar.get(Calendar.DAY_OF_YEAR);

		return dayAdder;
	}

	/**
	 * Build a Calendar from a date string.
	 * 
	 * @param date
	 *            the date string. Must be in dd/mm/yyyy format
	 * 
	 * @return Calendar the calendar
	 */
	protected Calendar buildCalendarFromDateString(String date) throws PromoException {

		StringTokenizer tokenizer = new StringTokenizer(date, "/");

		// The date needs exactly three "/"-separated parts. A non-numeric part throws
		// NumberFormatException, not PromoException.
		if (tokenizer.countTokens() != 3) {
			throw new PromoException(new StringBuffer("Bad formed date : ").append(date)
					.toString());
		}

		int day = new Integer(tokenizer.nextToken()).intValue();
		// The month is 1-based in the text and 0-based in Calendar.
		int month = new Integer(tokenizer.nextToken()).intValue() - 1;
		int year = new Integer(tokenizer.nextToken()).intValue();

		Calendar parameterCalendar = new GregorianCalendar(year, month, day);
		// Non-lenient, so an impossible date such as day 31 of month 2 throws
		// IllegalArgumentException when the fields are first computed.
		parameterCalendar.setLenient(false);

		return parameterCalendar;
	}

	/**
	 * Get days in a particular year.
	 * 
	 * @param year
	 *            the year
	 * 
	 * @return int the number of days in that year
	 */
	private int daysInYear(int year) throws PromoException {

		Calendar calendar = null;

		try {
			// December 31, month 11 counting from zero, has day-of-year 365 or 366.
			calendar = new GregorianCalendar(year, 11, 31, 0, 0, 0);
			calendar.setLenient(false);
			// This is necessary to trigger IllegalArgumentException from
			// Calendar
			calendar.getTime();
		} catch (IllegalArgumentException iae) {
			throw new PromoException("Invalid date at ", iae);
		}

		return calendar.get(Calendar.DAY_OF_YEAR);
	}
}
