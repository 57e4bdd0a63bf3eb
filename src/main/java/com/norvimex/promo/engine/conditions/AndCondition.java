/*
 * Combines child conditions with logical AND and stops at the first child that evaluates false;
 * with no children the result is true.
 */
package com.norvimex.promo.engine.conditions;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AndCondition extends CompositeCondition {

	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants)
			throws Exception {

		boolean result = true;
		// Children record participants in a copy, so the caller's list stays untouched when the
		// conjunction fails partway.
		List conditionParticipantsListCopy = new ArrayList(
				conditionParticipantsList);

		Iterator iterator = conditionList.iterator();

		while (iterator.hasNext() && result) {
			EvaluationCondition evaluationCondition = (EvaluationCondition) iterator.next();
			result = evaluationCondition.value(pwd, conditionParticipantsListCopy, reportParticipants);
		}

		if (logger.isDebugEnabled()) {
			// Log data
			logger.debug("AndCondition: " + result);
		}

		if (result && (reportParticipants.booleanValue() || pwd.isEvaluateSuggest())) {
			
			// The caller's list is replaced by the merged result: at most one definition, holding
			// the first definition's values plus any later values whose seq is new for their bean
			// type.
			conditionParticipantsList.clear();
			conditionParticipantsList.addAll(
				clearDuplicatedSeqNumbersFromParticipantsList(conditionParticipantsListCopy));
		}

		return result;
	}

	public boolean value(SuggestionWorkData swd) throws Exception {

		boolean result = true;

		Iterator it = conditionList.iterator();

		while (it.hasNext() && result) {
			EvaluationCondition evaluationCondition = (EvaluationCondition) it.next();
			result = evaluationCondition.value(swd);
		}

		if (logger.isDebugEnabled()) {
			// Log data
			logger.debug("AndCondition: " + result);
		}

		return result;
	}
}
