package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;

/**
 * Lookup key for PromotionUsageParameterCollectionHashMap, matched against PromotionUsageParameter names.
 */
public class PromotionUsageCondition extends Condition {

	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}
}
