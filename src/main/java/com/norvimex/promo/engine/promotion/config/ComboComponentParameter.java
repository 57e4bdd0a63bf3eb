/*
 * Holds one combo component: seven optional strings set through setters and read back through
 * getters. ComboComponentCollectionHashMap stores each instance under an insertion sequence number
 * and finds one by comparing getId with a ComboComponentCondition's id. Because of that
 * comparison, the two getId methods must list their shared fields in the same order for a match to
 * occur.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Parameter;

public class ComboComponentParameter extends Parameter {
	

	private String attribute = null;
	private String min = null;
	private String max = null;
	private String orderCriteria = null;
	private String equivalenceAttribute = null;
	/**
	 * Has no counterpart in ComboComponentCondition, yet it sits in the id between
	 * equivalenceAttribute and useSet.
	 */
	private String inequivalenceAttribute = null;
	private String useSet = null;
	

	public void setAttribute(String string) {
		this.attribute = string;
	}

	public void setEquivalenceAttribute(String string) {
		this.equivalenceAttribute = string;
	}
	
	public void setInequivalenceAttribute(String string) {
		this.inequivalenceAttribute = string;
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
		// Each non-null field is appended with no separator, so attribute sku, min 1 and
		// orderCriteria asc give sku1asc. Because nothing marks field boundaries, min 12 with max
		// 3 and min 1 with max 23 give the same id.
		String _toReturn = new String("");
		_toReturn = this.attribute != null ? _toReturn.concat(this.attribute) : _toReturn;
		_toReturn = this.min != null ? _toReturn.concat(this.min) : _toReturn;
		_toReturn = this.max != null ? _toReturn.concat(this.max) : _toReturn;
		_toReturn = this.orderCriteria != null ? _toReturn.concat(this.orderCriteria) : _toReturn;
		_toReturn = this.equivalenceAttribute != null ? _toReturn.concat(this.equivalenceAttribute) : _toReturn;
		_toReturn = this.inequivalenceAttribute != null ? _toReturn.concat(this.inequivalenceAttribute) : _toReturn;
		_toReturn = this.useSet != null ? _toReturn.concat(this.useSet) : _toReturn;
		return _toReturn;
	}

	public void setUseSet(String string) {
		useSet = string;
	}
	/**
	 * @return Returns the attribute.
	 */
	public String getAttribute() {
		return this.attribute;
	}
	/**
	 * @return Returns the equivalenceAttribute.
	 */
	public String getEquivalenceAttribute() {
		return this.equivalenceAttribute;
	}
	/**
	 * @return Returns the inequivalenceAttribute.
	 */
	public String getInequivalenceAttribute() {
		return this.inequivalenceAttribute;
	}
	/**
	 * @return Returns the max.
	 */
	public String getMax() {
		return this.max;
	}
	/**
	 * @return Returns the min.
	 */
	public String getMin() {
		return this.min;
	}
	/**
	 * @return Returns the orderCriteria.
	 */
	public String getOrderCriteria() {
		return this.orderCriteria;
	}
	/**
	 * @return Returns the useSet.
	 */
	public String getUseSet() {
		return this.useSet;
	}
}
