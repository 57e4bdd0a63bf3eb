package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;

/**
 * PromotionCondition represents a condition that the user can set to a parameter.
 * eg: <promotions> <promotion0000 name="Promo1"/></promotions>
 * 
 * In this especific case we only have the name of the promotion.
 * If we had any attribute we might need to add as many conditions as needed.
 * 
 * 
 */
public class PromotionCondition extends Condition {
	
	// Name of the promotion
	private String name = null;
		
	/**
	 * Used as the lookup key in PromotionsCollectionHashMap. It must equal the PromotionParameter
	 * name exactly.
	 */
	public String getName() {
		return name;
	}

	
	public void setName(String _name) {
		name = _name;
	}
}
