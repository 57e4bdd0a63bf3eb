/*
 * Condition collection carrying name and type strings, which ConditionObjectCreationFactory fills
 * from the element's attributes of those names; storage and lookup come from
 * SingleParameterCollectionHashMap.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

/**
 * Class that represents a Collection of conditions.
 *
 */
public class ConditionHashMap extends SingleParameterCollectionHashMap {
	private String type = null;
	private String name = null;
	
	public void setName(String string) {
		name = string;
	}

	public void setType(String string) {
		type = string;
	}
	
	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}


}
