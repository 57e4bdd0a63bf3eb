package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Condition class that will return true if the request header's terminal, store
 * or message id (chosen by the attribute parameter) matches one of the
 * comma separated entries of the value parameter.
 */
public class HeaderCondition extends SimpleCondition
{

	protected String attribute = null;
	protected String value = null;
	
	// overriden method used for evaluating whether this condition is applicable or not
	public boolean value(PromotionWorkData pwd, List conditionParticipantsList, Boolean reportParticipants) throws Exception
	{	
		// Promotion and suggestion evaluation run the same header test, so they always agree.
		return valueEvaluation(pwd.getSession().getHeader());
	}

    public boolean value(SuggestionWorkData swd) throws Exception
    {
		return valueEvaluation(swd.getSession().getHeader());
    }

	protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader)
	{
		// An empty value gives no tokens, and the result stays false. A null value throws
		// NullPointerException.
		boolean _bool = false;
		// Se debe separar el string y luego compararlo con los valores correspondientes
		StringTokenizer _stringTokenizer = new StringTokenizer(value,",");
		// StringTokenizer drops empty entries but keeps spaces. "1,,3" yields two tokens, while
		// "1, 3" yields " 3", which fails Integer.parseInt and never equals a store.
		String[] tokens  = new String[_stringTokenizer.countTokens()];
		for(int _iIdx=0; _iIdx < tokens.length; _iIdx++)
		{
			tokens[_iIdx] = _stringTokenizer.nextToken();
		}

		int _tokenSize = tokens.length;
		// Attribute is matched ignoring case. Any attribute other than terminal or store falls
		// through to the message id test.
		if (attribute.equalsIgnoreCase("terminal"))
		{
			// Terminal is compared as a number, so "007" matches token "7". A non-numeric terminal
			// or token throws NumberFormatException. Tokens after the first match are never
			// parsed.
			int _terminal = Integer.parseInt(promoRequestHeader.getTerminal());
			for (int _idx = 0; _idx < _tokenSize; _idx++)
			{
				if (Integer.parseInt(tokens[_idx]) == _terminal)
				{
					_bool = true;
					break;
				}
				else
					_bool = false;
			}
		}
		else if (attribute.equalsIgnoreCase("store"))
		{
			String _store = promoRequestHeader.getStore();
			for (int _idx = 0; _idx < _tokenSize; _idx++)
			{
				// Store is compared as text ignoring case, so "007" does not match "7".
				if (tokens[_idx].equalsIgnoreCase(_store))
				{
					_bool = true;
					break;
				}
				else
					_bool = false;
			}
		}
		else
		{
			// Message id is compared as a number, with the same parsing rules as terminal.
			int _messageId = Integer.parseInt(promoRequestHeader.getMessageId());
			for (int _idx = 0; _idx < _tokenSize; _idx++)
			{
				if (Integer.parseInt(tokens[_idx]) == _messageId)
				{
					_bool = true;
					break;
				}
				else
					_bool = false;
			}
		}

		// log some information
		if (logger.isDebugEnabled())
			logger.debug("HeaderCondition: " + _bool);

		return _bool;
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
			if (_param.getKey().equals("attribute"))
				attribute = (String)_param.getValue();
			else if (_param.getKey().equals("value"))
				value = (String)_param.getValue();
		}
	}

	public void setAttribute(String newAttribute)
	{
		attribute = newAttribute;
	}

	public void setValue(String newValue)
	{
		value = newValue;
	}
}
