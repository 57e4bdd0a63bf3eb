package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * Stored in CellCollectionHashMap under its order, so two cells with the same order replace one
 * another.
 */
public class CellParameter extends Parameter {
	private String order;
	private String value;

	/**
	 * @return Returns the order.
	 */
	public String getOrder() {
		return order;
	}
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param string The order to set.
	 */
	public void setOrder(String string) {
		order = string;
	}
	/**
	 * @param string The value to set.
	 */
	public void setValue(String string) {
		value = string;
	}
}
