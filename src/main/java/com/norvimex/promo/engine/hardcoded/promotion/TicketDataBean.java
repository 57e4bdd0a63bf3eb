/*
 * Holds the data of one point-of-sale ticket as a mutable bean: store and terminal numbers, the
 * time of the last message, an operation state, a message id, and collections of items, payments,
 * customers, coupons and events. Every field starts as null. Each setter stores the given
 * reference as is, so a caller that reads a collection gets the same object that was set and may
 * change it.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.session.SessionConstants;

import java.util.Calendar;
import java.util.Collection;

public class TicketDataBean implements SessionConstants
{
	private String storeNumber = null;
	private String terminalNumber = null;
	private Calendar lastMessageDateTime = null;
	private String currentOperationState = null;
	private String messageId = null;
	
	/**
	 * The collections are raw. The promotions below cast their elements, items to ItemDataBean and
	 * payments to PaymentDataBean, so any other element type fails there with a
	 * ClassCastException.
	 */
	private Collection items = null;
	private Collection payments = null;
	private Collection customers = null;
	private Collection coupons = null;
	private Collection events = null;
	
	public Collection getCoupons()
	{
		return coupons;
	}

	public Collection getCustomers()
	{
		return customers;
	}

	public Collection getEvents()
	{
		return events;
	}

	public Collection getItems()
	{
		return items;
	}

	public Collection getPayments()
	{
		return payments;
	}

	public void setCoupons(Collection coupons)
	{
		this.coupons = coupons;
	}

	public void setCustomers(Collection customers)
	{
		this.customers = customers;
	}

	public void setEvents(Collection events)
	{
		this.events = events;
	}

	public void setItems(Collection items)
	{
		this.items = items;
	}

	public void setPayments(Collection payments)
	{
		this.payments = payments;
	}

	public TicketDataBean()
	{
		super();	
	}

	public String getCurrentOperationState() {
		return currentOperationState;
	}

	public Calendar getLastMessageDateTime() {
		return lastMessageDateTime;
	}

	public String getMessageId() {
		return messageId;
	}
	
	public String getStoreNumber() {
		return storeNumber;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}
	
	public void setCurrentOperationState(String state) {
		this.currentOperationState = state;
	}

	public void setLastMessageDateTime(Calendar dateTime) {
		this.lastMessageDateTime = dateTime;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setStoreNumber(String storeNumber) {
		this.storeNumber = storeNumber;
	}

	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

}
