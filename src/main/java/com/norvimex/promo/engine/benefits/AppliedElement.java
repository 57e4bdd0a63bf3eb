/*
 * Holds the settings for the single element set a benefit acts on: the session's ticket set, an
 * optional order criteria, a cap on counted elements, the set's configured name and an optional
 * attribute. BenefitFactory.buildAppliedElements fills it.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.elementsets.AbstractTicketSet;
import com.norvimex.promo.engine.promotion.OrderCriteria;

public class AppliedElement {

	private OrderCriteria orderCriteria = null;

	private AbstractTicketSet ticketSet;

	/**
	 * Starts at Double.MAX_VALUE, so there is no cap unless a non-empty max is configured.
	 */
	private Double maxElements = new Double(Double.MAX_VALUE);
	
	private String elementSetName = null;

	private String attribute = null;
	

	public Double getMaxElements() {
		return maxElements;
	}

	public OrderCriteria getOrderCriteria() {
		return orderCriteria;
	}

	public AbstractTicketSet getTicketSet() {
		return ticketSet;
	}

	public void setMaxElements(Double doubleValue) {
		maxElements = doubleValue;
	}

	public void setOrderCriteria(OrderCriteria criteria) {
		orderCriteria = criteria;
	}

	public void setTicketSet(AbstractTicketSet set) {
		ticketSet = set;
	}

	public String getElementSetName() {
		return elementSetName;
	}

	public void setElementSetName(String string) {
		elementSetName = string;
	}


	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String string) {
		attribute = string;
	}

}
