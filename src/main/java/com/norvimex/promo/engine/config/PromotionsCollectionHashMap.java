/*
 * Holds PromotionParameter objects keyed by promotion name, which are found again through a
 * PromotionCondition with that name, along with the class name of a priority function.
 * PromotionsCollectionObjectCreationFactory fills that class name from the
 * priority-function-classname attribute and gives the collection the id "promotions".
 * ListsCollectionObjectCreationFactory builds the same type with the id "lists".
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * PromotionsCollectionHashMap holds the PromotionParameter classes keyed by name,
 * together with the class name of the priority function.
 * 
 * 
 */
public class PromotionsCollectionHashMap extends ParameterCollectionHashMap {
	

	/**
	 * Stored as given, so it is null when the attribute is absent; nothing here loads the class.
	 */
	private String priorityFunctionClassname = null;

	public void addParameter(Parameter _parameter) {
		
		try {
			PromotionParameter _promotionParameter = (PromotionParameter)_parameter;
			parameterHashMap.put(
					_promotionParameter.getName(), _promotionParameter);
		}
		catch(ClassCastException _cce ) {
			// Parameters of another type are ignored
		}
	}
	
	public Parameter createParameter() {
		return new PromotionParameter();
	}
	
	/**
	 * Returns null for a condition that is not a PromotionCondition instead of throwing.
	 */
	public Parameter getParameter(Condition _contition) {
		
		Parameter _parameter = null;
		
		try {
			PromotionCondition _promotionCondition = (PromotionCondition)_contition;
			_parameter = (Parameter)parameterHashMap.get(_promotionCondition.getName());	
		}
		catch(ClassCastException _cce ) {
		}
		
		return _parameter;
	}

	public Condition createCondition() {
		return new PromotionCondition();
	}
	
	/**
	 * Stays "promotions" even when the collection's id is "lists".
	 */
	public String getTagName() {
		return "promotions";
	}
	
	
	public String getPriorityFunctionClassname() {
		return priorityFunctionClassname;
	}
	
	/**
	 * 
	 * @param _string
	 */
	public void setPriorityFunctionClassname(String _string) {
		priorityFunctionClassname = _string;
	}

}
