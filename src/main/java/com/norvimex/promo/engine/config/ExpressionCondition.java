/*
 * Holds the expression name that ExpressionParameterCollectionHashMap.getParameter uses as its
 * lookup key.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class ExpressionCondition extends Condition {
	
	// Name of the expression
	private String name = null;
		
	public String getName() {
		return name;
	}

	
	public void setName(String _name) {
		name = _name;
	}
}
