/*
 * Keeps SingleParameter objects in the inherited parameterHashMap keyed by getKey and finds them
 * again through SingleCondition keys. createParameter and createCondition hand out the matching
 * types, so callers can fill them and then add or query with them. Objects of any other type are
 * dropped on add and find nothing on lookup, with no error raised.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * Holds {@link SingleParameter}s keyed by their key. 
 */
public class SingleParameterCollectionHashMap
	extends ParameterCollectionHashMap
{

	public SingleParameterCollectionHashMap()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#addParameter(ar.com.retailsolutions.common.configuration.Parameter)
	 */
	public void addParameter(Parameter _parameter)
	{
		try
		{
			// A parameter that is not a SingleParameter makes this cast throw ClassCastException;
			// the catch swallows it, so that parameter is never stored.
			SingleParameter _castParameter = (SingleParameter)_parameter;
			parameterHashMap.put(_castParameter.getKey(), _castParameter);
		} catch(ClassCastException _cce)
		{
			// parameters of other types are ignored
		}
	}
	
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#createParameter()
	 */
	public Parameter createParameter()
	{
		return new SingleParameter();
	}
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#getParameter(ar.com.retailsolutions.common.configuration.Condition)
	 */
	public Parameter getParameter(Condition _contition)
	{
		Parameter _parameter = null;
		try
		{
			// A condition of another type fails this cast, so the method returns the null it
			// started with.
			SingleCondition _castCondition = (SingleCondition)_contition;
			
			_parameter = (Parameter)parameterHashMap.get(_castCondition.getKey());
		} catch(ClassCastException _cce)
		{
			// conditions of other types find nothing
		}
		return _parameter;
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#createCondition()
	 */
	public Condition createCondition()
	{
		return new SingleCondition();
	}

}
