/*
 * Condition that ComboComponentCollectionHashMap.getParameter compares, through getId and equals,
 * with each stored ComboComponentParameter's id. Its fields have setters only and are read just
 * when getId joins them.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class ComboComponentCondition extends Condition {

	private String attribute = null;
	private String min = null;
	private String max = null;
	private String orderCriteria = null;
	private String equivalenceAttribute = null;
	private String useSet = null;
	

	public void setAttribute(String string) {
		this.attribute = string;
	}

	public void setEquivalenceAttribute(String string) {
		this.equivalenceAttribute = string;
	}

	public void setMax(String string) {
		this.max = string;
	}

	public void setMin(String string) {
		this.min = string;
	}

	public void setOrderCriteria(String string) {
		this.orderCriteria = string;
	}
	
	// Key built from the non-null attributes, in declaration order
	public Object getId() {
		// Fields are joined with no separators and nulls are skipped, so attribute sku, min 1 and
		// max 2 give sku12. The condition has no inequivalenceAttribute, so a parameter with that
		// field set matches only when this condition's other fields spell out the same text.
		String _toReturn = new String("");
		_toReturn = this.attribute != null ? _toReturn.concat(this.attribute) : _toReturn;
		_toReturn = this.min != null ? _toReturn.concat(this.min) : _toReturn;
		_toReturn = this.max != null ? _toReturn.concat(this.max) : _toReturn;
		_toReturn = this.orderCriteria != null ? _toReturn.concat(this.orderCriteria) : _toReturn;
		_toReturn = this.equivalenceAttribute != null ? _toReturn.concat(this.equivalenceAttribute) : _toReturn;
		_toReturn = this.useSet != null ? _toReturn.concat(this.useSet) : _toReturn;
		return _toReturn;
	}

	public void setUseSet(String string) {
		useSet = string;
	}


}
