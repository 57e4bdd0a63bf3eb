/*
 * Collects ExpressionParameter objects in the inherited parameterHashMap keyed by name, and
 * returns them for an ExpressionCondition carrying the same name. createParameter and
 * createCondition produce exactly these two types, which the casts in addParameter and
 * getParameter need in order to succeed.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * ExpressionParameterCollection represents a collection of ExpressionParameters classes.
 * The Collection is identified by the "exclusions" tag.
 * 
 * 
 */
public class ExpressionParameterCollectionHashMap extends ParameterCollectionHashMap {


	public void addParameter(Parameter _parameter) {
		
		try {
			ExpressionParameter _expressionParameter = (ExpressionParameter)_parameter;
			parameterHashMap.put(
					_expressionParameter.getName(), _expressionParameter);
		}
		catch(ClassCastException _cce ) {
			// Parameters of another type are ignored
		}
	}
	
	public Parameter createParameter() {
		return new ExpressionParameter();
	}
	
	/**
	 * Returns null when the condition is not an ExpressionCondition; otherwise it returns whatever
	 * the map holds under that name.
	 */
	public Parameter getParameter(Condition _contition) {
		
		Parameter _parameter = null;
		
		try {
			ExpressionCondition _expressionCondition = (ExpressionCondition)_contition;
			_parameter = (Parameter)parameterHashMap.get(_expressionCondition.getName());	
		}
		catch(ClassCastException _cce ) {
		}
		
		return _parameter;
	}

	public Condition createCondition() {
		return new ExpressionCondition();
	}
	
	
	/**
	 * ParameterCollectionObjectCreationFactory uses this tag name as the collection id.
	 */
	public String getTagName() {
		return "exclusions";
	}
}
