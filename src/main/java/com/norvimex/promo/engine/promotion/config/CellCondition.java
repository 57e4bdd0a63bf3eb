/*
 * Lookup condition for CellCollectionHashMap, which matches the entry whose CellParameter order
 * equals this order.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class CellCondition extends Condition {

	private String order;
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String string) {
		order = string;
	}
	
}
