package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * Abstraction of a field parameter group.
 * Holds {@link FieldParameter}s keyed by name and looks them up
 * through {@link FieldCondition}s.
 */
public class FieldParameterCollectionHashMap 
	extends ParameterCollectionHashMap
{

	public FieldParameterCollectionHashMap()
	{
		super();
	}
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#addParameter(ar.com.retailsolutions.common.configuration.Parameter)
	 */
	public void addParameter(Parameter _parameter)
	{
		// Parameters are keyed by getName(). A later parameter with the same name replaces the
		// earlier one. Anything that is not a FieldParameter is dropped without an error.
		try
		{
			FieldParameter _fieldParameter = (FieldParameter)_parameter;
			parameterHashMap.put(_fieldParameter.getName(), _fieldParameter);
		} catch(ClassCastException _cce)
		{
			// parameters of other types are ignored
		}
	}
	/**
	 * The parameter type created here must stay FieldParameter, or addParameter would silently
	 * drop it.
	 */
	public Parameter createParameter()
	{
		return new FieldParameter();
	}
	
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap#getParameter(ar.com.retailsolutions.common.configuration.Condition)
	 */
	public Parameter getParameter(Condition _condition)
	{
		Parameter _parameter = null;
		try
		{
			// Only a FieldCondition can find a parameter. Any other condition type, or a name with
			// no entry, returns null.
			FieldCondition _propertyCondition = (FieldCondition)_condition;
			_parameter = (Parameter)parameterHashMap.get(_propertyCondition.getName());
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
		// The condition type created here must stay FieldCondition, because getParameter only
		// accepts that type.
		return new FieldCondition();
	}

}
