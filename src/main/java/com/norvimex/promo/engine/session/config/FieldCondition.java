package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Condition;

/**
 * Lookup key for FieldParameterCollectionHashMap, matched against FieldParameter names.
 */
public class FieldCondition extends Condition {

	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}
}
