package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;

import java.util.List;

/**
 * Condition class that will return true if there are elements for the specified
 * set operatior. It does not take any parameter values.
 */
public class ExistCondition extends SimpleCondition
{
	// overriden method used for evaluating whether this condition is applicable or not
	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants) throws ConfigurationException, PromoException
	{
		TicketSet _ticketSet = null;
		try{
			// Reuses the condition's fixed ticket set or builds one from the work data. Failures
			// become EvaluationException.
			_ticketSet = (ticketSet == null) ? ticketSetFactory.createTicketSet(pwd) : ticketSet;
			// Without the rewind, a set already walked would report no next element and read as
			// empty.
			_ticketSet.reset();
		}catch (Exception e){
			throw new EvaluationException(e);
		}

		// log some information
		if (logger.isDebugEnabled())
			logger.debug("ExistCondition: " + _ticketSet.hasNext());

		// if elements exist there will be at least one element in that single element set
		if (_ticketSet.hasNext())
		{
			// Every element of the set is reported, not just the first one found.
			if(reportParticipants || pwd.isEvaluateSuggest()) buildDynaBeansFromAnyPwd(conditionParticipantsList, _ticketSet.getElements(), pwd);
			return true;
		}

		return false;
	}
    /**
     * Suggestion evaluation never looks at the set.
     */
    public boolean value(SuggestionWorkData swd) throws Exception
    {
        return true;
    }

   
}
