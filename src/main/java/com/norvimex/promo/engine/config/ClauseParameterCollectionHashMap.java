package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * ClauseParameterCollectionHashMap contains the parameter collection that holds
 * all ClauseParameter classes (A clause is a condition or regulation inserted in a
 * document such as a bond or a will).
 * 
 * A clause parameter contains each one of the exclusions of the promotion.
 * 
 */
public class ClauseParameterCollectionHashMap extends ParameterCollectionHashMap {

	/**
	 * Stores each clause under its getName() value.
	 */
	public void addParameter(Parameter _parameter) {
		
		try {
			// Anything that is not a ClauseParameter fails this cast and is dropped without
			// notice.
			ClauseParameter _clauseParameter = (ClauseParameter)_parameter;
			parameterHashMap.put(
					_clauseParameter.getName(), _clauseParameter);
		}
		catch(ClassCastException _cce ) {
			// Parameters of another type are ignored
		}
	}
	
	public Parameter createParameter() {
		return new ClauseParameter();
	}
	
	public Parameter getParameter(Condition _contition) {
		
		Parameter _parameter = null;
		
		try {
			// A condition of another type yields null, just as a name with no stored clause does.
			ClauseCondition _condition = (ClauseCondition)_contition;
			_parameter = (Parameter)parameterHashMap.get(_condition.getName());	
		}
		catch(ClassCastException _cce ) {
		}
		
		return _parameter;
	}

	public Condition createCondition() {
		return new ClauseCondition();
	}
}
