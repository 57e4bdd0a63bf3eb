/*
 * Tests whether, per part id, the running sum of a configured numeric attribute over the ticket
 * elements stays at or below a configured limit. initialize or the setters supply the attribute
 * name and the limit. value keeps one total per part id and returns false as soon as any total
 * passes the limit.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Condition class that will return true if the sum of the elements's
 * specified attribute is equal or less than the value parameter in the
 * parameters section of the configuration file.
 */
public class EqualOrLessThanCondition extends SimpleCondition
{

	protected String attribute = null;
	protected DecimalNumber value = null;

	// this methods contains the the logic to evaluate if this condition is applicable or not
	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants) throws ConfigurationException, PromoException
	{
		TicketSet _ticketSet = null;
		try{
			// Uses the inherited ticketSet if one is set, otherwise creates one from the work
			// data. reset rewinds it so iteration starts at the first element, and any failure
			// here is wrapped as EvaluationException.
			_ticketSet = (ticketSet == null) ? ticketSetFactory.createTicketSet(pwd) : ticketSet;
			_ticketSet.reset();
		}catch (Exception e){
			throw new EvaluationException(e);

		}
        Map _accumulatorMap = new HashMap();
		// An empty set gives false, even though no total could pass the limit.
		if(_ticketSet.getElements().isEmpty()){
			if (logger.isDebugEnabled())
				logger.debug("EqualOrLessThanCondition: false" );
			return false;
		}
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
			// Example with value 10: part A elements 4 and 5 give totals 4 then 9, and part B
			// element 7 gives 7. None passes 10, so the result is true. A further A element of 2
			// would give 11 and return false at once.
			_accumulator = new DecimalNumber(_accumulator).add(_elementBean.getNumber(attribute));
			if(_accumulator.compareTo(value) > 0){
				if (logger.isDebugEnabled())
					logger.debug("EqualOrLessThanCondition: false" );
				return false;
			}
			_accumulatorMap.put(_partId,_accumulator);
		}
		if (logger.isDebugEnabled())
			logger.debug("EqualOrLessThanCondition: true" );
		// Reports the whole element set, not one part's group, and only when asked or when the
		// work data evaluates a suggestion.
		if(reportParticipants || pwd.isEvaluateSuggest()) buildDynaBeansFromAnyPwd(conditionParticipantsList, _ticketSet.getElements(), pwd);
		return true;
	}

    /**
     * Suggestion evaluation always passes this condition without reading the ticket.
     */
    public boolean value(SuggestionWorkData swd) throws Exception
    {
        return true;
    }

	
	// overriden method used for the initialization of this condition
	 
	public void initialize(ConditionHashMap _conditionHashMap, Condition _promoCondition, HashMap _elementSetMap, PromoEngine _engine)
	{   
		// invoke super class initialize
		super.initialize(_conditionHashMap, _promoCondition, _elementSetMap, _engine);

		// iterate through the Condition configuration parameters
		for (Iterator _paramsIterator = _conditionHashMap.getAllParameters().iterator(); _paramsIterator.hasNext();)
		{
			SingleParameter _param = (SingleParameter)_paramsIterator.next();
			// Other keys are ignored, and a repeated key is overwritten by the later parameter.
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
