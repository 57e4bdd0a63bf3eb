/*
 * Condition used to look up a BenefitElementParameter, keyed by joining its orderCriteria, name
 * and max strings.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class BenefitElementCondition extends Condition {

	protected String orderCriteria = null;
	protected String name = null;
	protected String max = null;
	
	// Key built from the non-null attributes, matching BenefitElementParameter.getId()
	public String getId() {
		// Fields are joined with no separator and null fields are left out, so orderCriteria asc,
		// name n and max 3 give ascn3.
		String _toReturn = new String("");
		_toReturn = orderCriteria != null ? _toReturn.concat(orderCriteria) : _toReturn;
		_toReturn = name != null ? _toReturn.concat(name) : _toReturn;
		_toReturn = max != null ? _toReturn.concat(max) : _toReturn;
		return _toReturn;
	}

	public void setMax(String string) {
		max = string;
	}

	public void setOrderCriteria(String string) {
		orderCriteria = string;
	}

	public void setName(String string) {
		name = string;
	}
	
	

}
