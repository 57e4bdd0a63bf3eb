package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;

/**
 * Lookup key for ClauseParameterCollectionHashMap, matched against ClauseParameter names.
 */
public class ClauseCondition extends Condition {

	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}
}
