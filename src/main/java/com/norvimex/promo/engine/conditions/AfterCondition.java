/*
 * Decides whether the request header's timestamp falls strictly after a configured moment.
 * initialize reads the "attribute" and "value" parameters, and both value overloads, for promotion
 * work and for suggestion work, pass the header to valueEvaluation. valueEvaluation builds one
 * calendar for the session and one for the parameter, then compares them. The attribute chooses
 * whether value is read as a time of day, as a day, or as a full day and time.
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

public class AfterCondition extends SimpleCondition implements DateTimeConditionConstants {

	/**
	 * Compared against TIME and DATE; any other text, including DATETIME, falls to the full
	 * "dd/MM/yyyy HH:mm" parse.
	 */
	private String attribute = null;
	private String value = null;

	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants)
			throws EvaluationException {
		// The participants list is neither read nor changed; only the header decides the result.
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
			Calendar parameterCalendar = new GregorianCalendar();
			// The time of day is laid onto the session's own day, so seconds and milliseconds come
			// from the session. With value "14:30", a session at 14:30:20 yields an equal
			// parameter and false, while a session at 14:31 yields true.
			if (attribute.equals(TIME)) {
				parameterCalendar.setTime(sessionCalendar.getTime());
				StringTokenizer tokenizer = new StringTokenizer(value, ":");
				parameterCalendar.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(tokenizer.nextToken()));
				parameterCalendar.set(GregorianCalendar.MINUTE, Integer.parseInt(tokenizer.nextToken()));
			} else {
				if (attribute.equals(DATE)) {
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					// Parsing yields midnight of the configured day. With the session's time
					// cleared as well, the result is true only from the following day on.
					parameterCalendar.setTime(dateFormat.parse(value));
					// Hour and minute are cleared on both sides. The session's seconds and
					// milliseconds are cleared as well.
					sessionCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
					sessionCalendar.set(GregorianCalendar.MINUTE, 0);
					sessionCalendar.set(GregorianCalendar.SECOND, 0);
					sessionCalendar.set(GregorianCalendar.MILLISECOND, 0);
					parameterCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
					parameterCalendar.set(GregorianCalendar.MINUTE, 0);
				} else {
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					parameterCalendar.setTime(dateFormat.parse(value));
				}
			}

			// Evaluate
			boolean result = parameterCalendar.before(sessionCalendar);

			if (logger.isDebugEnabled()) {
				// Log data
				logger.debug("AfterCondition: " + result);
			}

			return result;
		} catch (Exception e) {
			// Any failure, such as an unset attribute, an unparsable value or a time without a
			// minute token, reaches the caller as EvaluationException.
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
			// Keys other than "attribute" and "value" are ignored, and if a key repeats, its last
			// occurrence wins.
			if (param.getKey().equals("attribute")) {
				setAttribute(param.getValue());
			} else {
				if (param.getKey().equals("value")) {
					setValue(param.getValue());
				}
			}
		}
	}

	/**
	 * Sets the attribute.
	 * 
	 * @param attribute
	 *            The attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            The value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
