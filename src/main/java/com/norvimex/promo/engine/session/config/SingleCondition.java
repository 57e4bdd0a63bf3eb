package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Condition;

/**
 * Condition that selects a single parameter by its key. 
 */
public class SingleCondition extends Condition {

	/**
	 * Null until set. Lookups in SingleParameterCollectionHashMap use this key unchanged.
	 */
	String key = null;

	public String getKey() {
		return key;
	}

	public void setKey(String string) {
		key = string;
	}
}
