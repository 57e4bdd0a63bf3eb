package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Condition class that will return true if the sum of some attribute from the elements
 * is equal or more than the value parameter in the parameters section of the configuration file.
 */
public class EqualOrMoreThanCondition extends SimpleCondition
{

	protected String attribute = null;
	protected DecimalNumber value = null;

	// this methods contains the the logic to evaluate if this condition is applicable or not
	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants) throws Exception
	{
		TicketSet _ticketSet = null;
		try{
			// Reuses the condition's fixed ticket set or builds one from the work data. Failures
			// become EvaluationException.
			_ticketSet = (ticketSet == null) ? ticketSetFactory.createTicketSet(pwd) : ticketSet;
			// Rewinds so a set walked by an earlier evaluation is read from the start.
			_ticketSet.reset();
		}catch (Exception e){
			throw new EvaluationException(e);
		}
        // Sums are kept per part id, and sums of different parts are never added together.
        Map _accumulatorMap = new HashMap();
		//In case it's empty returns false
		while (_ticketSet.hasNext())
		{
			TransactionElement _elementBean = (TransactionElement)_ticketSet.next();
			String _partId = equivalenceAttribute.getPartId(_elementBean);
			DecimalNumber _accumulator = null;
			if(_accumulatorMap.containsKey(_partId)){
				_accumulator = (DecimalNumber)_accumulatorMap.get(_partId);
			}else{
				_accumulator = new DecimalNumber(0L);
			}
			_accumulator = new DecimalNumber(_accumulator).add(_elementBean.getNumber(attribute));
			// True as soon as one part reaches value. With value 10, elements A=4, B=7, A=6 give
			// true on the third element, when A reaches 10. A=6 and B=8 give false although the
			// total is 14.
			if(_accumulator.compareTo(value) >= 0){
				if (logger.isDebugEnabled())
					logger.debug("EqualOrMoreThanCondition: true" );
				// Participants are the whole set, including elements of parts that never reached
				// value.
				if(reportParticipants || pwd.isEvaluateSuggest()) buildDynaBeansFromAnyPwd(conditionParticipantsList, _ticketSet.getElements(), pwd);
				return true;
			}
			_accumulatorMap.put(_partId, _accumulator);
		}
		if (logger.isDebugEnabled())
			logger.debug("EqualOrMoreThanCondition: false" );
		// Reached when no part got to value, which includes an empty set.
		return false;
	}

	/**
	 * Suggestion evaluation never checks the sums.
	 */
	public boolean value(SuggestionWorkData swd) throws Exception
	{
		return true;
	}
	
	// overriden method used for the initialization of this condition
	public void initialize(ConditionHashMap _conditionHashMap, Condition _promoCondition, HashMap _elementSetMap, PromoEngine _promoEngine)
	{   
		// invoke super class initialize
		super.initialize(_conditionHashMap, _promoCondition, _elementSetMap, _promoEngine);

		// iterate through the Condition configuration parameters
		for (Iterator _paramsIterator = _conditionHashMap.getAllParameters().iterator(); _paramsIterator.hasNext();)
		{
			SingleParameter _param = (SingleParameter)_paramsIterator.next();
			// Unknown keys are ignored, and a repeated key overwrites the earlier one. Value stays
			// null if it is never given.
			if (_param.getKey().equals("attribute"))
				attribute = (String)_param.getValue();
			else if (_param.getKey().equals("value"))
				value = new DecimalNumber(_param.getValue());
		}
	}

	public void setAttribute(String newAttribute)
	{
		attribute = newAttribute;
	}

	public void setValue(DecimalNumber newValue)
	{
		value = newValue;
	}
}
