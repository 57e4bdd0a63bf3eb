/*
 * Parameter stored in BenefitElementCollectionHashMap under its getId. That id joins
 * orderCriteria, name and max in the same order as BenefitElementCondition, so a condition with
 * equal values finds it.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Parameter;

public class BenefitElementParameter extends Parameter {
	protected String orderCriteria = null;
	protected String name = null;
	protected String max = null;
	/**
	 * Left out of the id, so two parameters that differ only here get the same key in
	 * BenefitElementCollectionHashMap's map.
	 */
	protected String attribute = null;
	
	// Key built from the non-null attributes; attribute is not part of it
	public String getId() {
		// Values are joined without separators, so name ab with max c gives the same key as name a
		// with max bc.
		String _toReturn = new String("");
		_toReturn = orderCriteria != null ? _toReturn.concat(this.orderCriteria) : _toReturn;
		_toReturn = name != null ? _toReturn.concat(this.name) : _toReturn;
		_toReturn = max != null ? _toReturn.concat(this.max) : _toReturn;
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

	public String getMax() {
		return this.max;
	}

	public String getName() {
		return this.name;
	}

	public String getOrderCriteria() {
		return this.orderCriteria;
	}

	/**
	 * @return Returns the attribute.
	 */
	public String getAttribute() {
		return this.attribute;
	}

	/**
	 * @param string The attribute to set.
	 */
	public void setAttribute(String string) {
		this.attribute = string;
	}
	
	

}
