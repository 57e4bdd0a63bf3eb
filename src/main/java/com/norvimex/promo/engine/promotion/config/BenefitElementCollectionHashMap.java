package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * Stores benefit elements keyed by BenefitElementParameter.getId. A BenefitElementCondition finds
 * one when its own getId yields the same string.
 */
public class BenefitElementCollectionHashMap extends ParameterCollectionHashMap {
	/**
	 * Method that adds a Parameter to the Collection.
	 * @param _parameter Parameter to be added to the Collection.
	 */
	public void addParameter(Parameter _parameter) {
		// A parameter of any other type is not added. A parameter with an equal id replaces the
		// earlier entry.
		try {
			BenefitElementParameter _elementParameter = (BenefitElementParameter)_parameter;
			parameterHashMap.put(_elementParameter.getId(), _elementParameter);
		}
		catch (ClassCastException _exception) {
		}

	}

	/**
	 * Method that creates a Parameter for the Collection. 
	 * @return A Parameter from the Collection.
	 */
	public Parameter createParameter() {
		return new BenefitElementParameter();
	}

	/**
	 * Method that allows to search an element on the collection.
	 * @param _contition Condition used in the search operation.
	 * @return Element found in the collection.
	 */
	public Parameter getParameter(Condition _contition) {
		// Stays null when the condition is not a BenefitElementCondition or when no entry has its
		// id.
		Parameter _parameter = null;
		try {
			BenefitElementCondition _condition = (BenefitElementCondition)_contition;
			_parameter = (Parameter) parameterHashMap.get(_condition.getId());
		}
		catch (ClassCastException _exception) {
		}	
		return _parameter;
	}

	/**
	 * Method that creates a condition instance
	 * @return Condition created.
	 */
	public Condition createCondition() {
		return new BenefitElementCondition();
	}
}
