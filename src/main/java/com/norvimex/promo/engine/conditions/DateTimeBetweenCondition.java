/*
 * Decides whether the request header's timestamp lies inside a configured range, with both ends
 * included. initialize reads "attribute", "valuefrom" and "valueto", and both value overloads hand
 * the header to valueEvaluation. valueEvaluation builds the session calendar and both bounds in
 * the mode chosen by attribute, then tests from <= session <= to in milliseconds. In time-of-day
 * mode, a range whose start is later than its end is treated as crossing midnight.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DateTimeBetweenCondition extends SimpleCondition implements DateTimeConditionConstants {

	/**
	 * Chooses TIME, DATE or, for any other text, the full "dd/MM/yyyy HH:mm" parse for both
	 * bounds.
	 */
	protected String attribute = null;
	protected String valueFrom = null;
	protected String valueTo = null;

	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants)
			throws EvaluationException {		
		return valueEvaluation(pwd.getSession().getHeader());
	}

	public boolean value(SuggestionWorkData swd) throws Exception {
		return valueEvaluation(swd.getSession().getHeader());
	}

	protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader) throws EvaluationException {

		try {

			// Get information relating to the session
			Calendar sessionCalendar = new GregorianCalendar();
			sessionCalendar.setTime(promoRequestHeader.getCalendarDateTime().getTime());

			// Get information relating to the condition
			Calendar parameterCalendarFrom = new GregorianCalendar();
			Calendar parameterCalendarTo = new GregorianCalendar();
			if (attribute.equals(TIME)) {
				// Both bounds start as copies of the session, so their day, seconds and
				// milliseconds match it and only hour and minute differ. A session inside the end
				// minute therefore still counts as inside the range.
				parameterCalendarFrom.setTime(sessionCalendar.getTime());
				parameterCalendarTo.setTime(sessionCalendar.getTime());
				StringTokenizer tokenizer = new StringTokenizer(valueFrom, ":");
				parameterCalendarFrom.set(GregorianCalendar.HOUR_OF_DAY,
					Integer.parseInt(tokenizer.nextToken()));
				parameterCalendarFrom.set(GregorianCalendar.MINUTE, Integer
				.parseInt(tokenizer.nextToken()));
				tokenizer = new StringTokenizer(valueTo, ":");
				parameterCalendarTo.set(GregorianCalendar.HOUR_OF_DAY, Integer
				.parseInt(tokenizer.nextToken()));
				parameterCalendarTo.set(GregorianCalendar.MINUTE,
					Integer.parseInt(tokenizer.nextToken()));

				// Time range crossing midnight: shift the end (and an early session) to the next day
				if (parameterCalendarFrom.getTime().compareTo(parameterCalendarTo.getTime()) > 0) {
					// Example with from "22:00" and to "02:00": the end moves to 02:00 on the next
					// day. A session at 01:00 is earlier than 22:00, so it also moves forward and
					// lands inside. A session at 15:00 moves forward past the end and is outside,
					// while one at 23:00 stays put and is inside.
					parameterCalendarTo.add(GregorianCalendar.HOUR_OF_DAY, 24);
					if (sessionCalendar.getTime().compareTo(parameterCalendarFrom.getTime()) < 0) {
						sessionCalendar.add(GregorianCalendar.HOUR_OF_DAY, 24);
					}
				}
			} else {
				if (attribute.equals(DATE)) {
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					// Parsed bounds sit at midnight, and the session is cleared to midnight too,
					// so any session on a day from the first to the last configured day inclusive
					// passes.
					parameterCalendarFrom.setTime(dateFormat.parse(valueFrom));
					parameterCalendarTo.setTime(dateFormat.parse(valueTo));
					// Hour and minute are cleared on all three calendars. The session's seconds
					// and milliseconds are cleared too.
					sessionCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
					sessionCalendar.set(GregorianCalendar.MINUTE, 0);
					sessionCalendar.set(GregorianCalendar.SECOND, 0);
					sessionCalendar.set(GregorianCalendar.MILLISECOND, 0);
					parameterCalendarFrom.set(GregorianCalendar.HOUR_OF_DAY, 0);
					parameterCalendarFrom.set(GregorianCalendar.MINUTE, 0);
					parameterCalendarTo.set(GregorianCalendar.HOUR_OF_DAY, 0);
					parameterCalendarTo.set(GregorianCalendar.MINUTE, 0);
				} else {
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					parameterCalendarFrom.setTime(dateFormat.parse(valueFrom));
					parameterCalendarTo.setTime(dateFormat.parse(valueTo));
				}
			}

			// Evaluate
			boolean result = parameterCalendarFrom.getTimeInMillis() <= sessionCalendar
					.getTimeInMillis()
					&& parameterCalendarTo.getTimeInMillis() >= sessionCalendar.getTimeInMillis();

			if (logger.isDebugEnabled()) {
				// Log data
				logger.debug("DateTimeBetweenCondition: " + result);
			}

			return result;
		} catch (Exception e) {
			// Unparsable values, missing minute tokens, or an unset attribute or bound are
			// rethrown as EvaluationException.
			throw new EvaluationException(e);
		}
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
			// Keys are matched in lower case; other keys are ignored, and a repeated key keeps its
			// last value.
			if (param.getKey().equals("attribute")) {
				attribute = param.getValue();
			} else {
				if (param.getKey().equals("valuefrom")) {
					valueFrom = param.getValue();
				} else {
					if (param.getKey().equals("valueto")) {
						valueTo = param.getValue();
					}
				}
			}
		}
	}

	/**
	 * Sets the value of attribute.
	 * 
	 * @param attribute
	 *            The attribute to set.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * Sets the value of valueFrom.
	 * 
	 * @param valueFrom
	 *            The valueFrom to set.
	 */
	public void setValueFrom(String valueFrom) {
		this.valueFrom = valueFrom;
	}

	/**
	 * Sets the value of valueTo.
	 * 
	 * @param valueTo
	 *            The valueTo to set.
	 */
	public void setValueTo(String valueTo) {
		this.valueTo = valueTo;
	}
}
