package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.List;

/**
 * Condition class that will return true if the request header marks the
 * transaction as void. It does not take any parameter values.
 */
public class IsVoidTrxCondition extends SimpleCondition
{

	// overriden method used for evaluating whether this condition is applicable or not
	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants) throws Exception 
	{	
		// Both evaluation forms read only the header flag, so they always agree.
		return valueEvaluation(pwd.getSession().getHeader());
	}

    public boolean value(SuggestionWorkData swd) throws Exception
    {
		return valueEvaluation(swd.getSession().getHeader());
    }
    
	/**
	 * No ticket elements are involved, so conditionParticipantsList is never filled, even when
	 * reportParticipants is true. The condition takes no parameters.
	 */
	protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader) throws Exception
	{
		// log some information
		if (logger.isDebugEnabled())
			logger.debug("IsVoidTrxCondition: " + promoRequestHeader.isBoolVoidTrx());

		return promoRequestHeader.isBoolVoidTrx();
	}
	

	// overriden method used for the initialization of this condition
	public void initialize(ConditionHashMap _conditionHashMap, Condition _promoCondition, HashMap _elementSetMap, PromoEngine _promoEngine)
	{   
		// invoke super class initialize
		super.initialize(_conditionHashMap, _promoCondition, _elementSetMap, _promoEngine);

	}

}
