package com.norvimex.promo.messaging;

import java.util.ArrayList;

/**
 * Wraps a PromoRequestHeader, delegates most accessors to it, and holds the list of message
 * objects for this request.
 */
public class PromoRequestMessage {
	protected static final String BOOLEAN_TRUE = "true";
	protected static final String BOOLEAN_FALSE = "false";
	protected PromoRequestHeader promoRequestHeader = null;
	/**
	 * Untyped list, so any object can be added.
	 */
	private ArrayList messages = null;
	private boolean complete = false;
	private String tckpath;
	
	/**
	 * Creates a PromoRequestMessage and initializes the messageList
	 */
	public PromoRequestMessage() {
		// Defaults keep each string flag and its boolean form consistent: every flag
		// "false"/false, msgVersion "2.0".
		this.messages = new ArrayList();
		this.promoRequestHeader = new PromoRequestHeader();
		this.promoRequestHeader.setMsgVersion("2.0");
		this.promoRequestHeader.setEvaluate(false);
		this.promoRequestHeader.setResponse(false);
		this.promoRequestHeader.setBoolVoidTrx(false);
		this.promoRequestHeader.setInitTrx(false);
		this.promoRequestHeader.setStrEvaluate(BOOLEAN_FALSE);
		this.promoRequestHeader.setStrInitTrx(BOOLEAN_FALSE);
		this.promoRequestHeader.setStrResponse(BOOLEAN_FALSE);
		this.promoRequestHeader.setVoidTrx(BOOLEAN_FALSE);
	}
	
	/**
	 * Method getMessageList.
	 * @return the message list
	 */
	public ArrayList getMessageList() {
		// The live list is returned, so callers' changes affect this message.
		return this.messages;
	}
	
	/**
	 * Method addMessage.
	 * @param messageObject
	 */
	public void addMessage(Object messageObject) {
		this.messages.add(messageObject);
	}
	
	/**
	 * Method clearMessageList.
	 */
	public void clearMessageList() {
		// A new list replaces the old one, so a list obtained earlier from getMessageList keeps
		// its contents.
		this.messages = new ArrayList();
	}
	
	/**
	 * @return the request header
	 */
	public PromoRequestHeader getHeader() {
		return this.promoRequestHeader;
	}
	
	/**
	 * @return Returns the dateTime.
	 */
	public String getDateTime() {
		return this.promoRequestHeader.getDateTime();
	}
	
	/**
	 * @return Returns the messageId.
	 */
	public String getMessageId() {
		return this.promoRequestHeader.getMessageId();
	}
	
	/**
	 * @return Returns the store.
	 */
	public String getStore() {
		return this.promoRequestHeader.getStore();
	}
	
	/**
	 * @return Returns the terminal.
	 */
	public String getTerminal() {
		return this.promoRequestHeader.getTerminal();
	}
	
	/**
	 * @param dateTime The dateTime to set.
	 */
	public void setDateTime(String dateTime) {
		this.promoRequestHeader.setDateTime(dateTime);
	}
	
	/**
	 * @param messageId The messageId to set.
	 */
	public void setMessageId(String messageId) {
		this.promoRequestHeader.setMessageId(messageId);
	}
	
	/**
	 * @param store The store to set.
	 */
	public void setStore(String store) {
		this.promoRequestHeader.setStore(store);
	}
	
	/**
	 * @param terminal The terminal to set.
	 */
	public void setTerminal(String terminal) {
		this.promoRequestHeader.setTerminal(terminal);
	}
	
	/**
	 * @return boolean The complete header attribute
	 */
	public boolean isComplete() {
		return this.complete;
	}
	
	/**
	 * @param complete The complete header attribute
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	/**
	 * @return String The void struct
	 */
	public String getVoidTrx() {
		return this.promoRequestHeader.getVoidTrx();
	}
	
	/**
	 * @param voidTrx struct always as String to set
	 */
	public void setVoidTrx(String voidTrx) {
		this.promoRequestHeader.setVoidTrx(voidTrx);
		// The match is case-sensitive. Only exactly "true" sets the boolean; "TRUE" or "1" give
		// false. A null value is stored in the header before the NullPointerException is thrown.
		if ((voidTrx.equals(BOOLEAN_TRUE))) 
				{
			this.promoRequestHeader.setBoolVoidTrx(true);
				} 
		else 
		{
			this.promoRequestHeader.setBoolVoidTrx(false);
		}
	}

	/**
	 * @return String The msgVersion
	 */
	public String getMsgVersion() {
		return this.promoRequestHeader.getMsgVersion();
	}
	
	/**
	 * @param msgVersion
	 */
	public void setMsgVersion(String msgVersion) {
		this.promoRequestHeader.setMsgVersion(msgVersion);
	}
	
	/**
	 * @return getEvaluate the evaluate as a String
	 */
	public String getEvaluate() {
		return this.promoRequestHeader.getStrEvaluate();

	}

	/**
	 * @return getInitTrx the initTrx as a String
	 */
	public String getInitTrx() {
		return this.promoRequestHeader.getStrInitTrx();

	}
	
	/**
	 * @return getResponse the response as a String
	 */
	public String getResponse() {
		return this.promoRequestHeader.getStrResponse();
	}
	
	
	/**
	 * These getters read the boolean forms set by the string setters, not the string values.
	 */
	public boolean getBooleanVoidTrx() {
		return this.promoRequestHeader.isBoolVoidTrx();
	}
	
	public boolean getBooleanEvaluate() {
		return this.promoRequestHeader.isEvaluate();
	}
	public boolean getBooleanInitTrx() {
		return this.promoRequestHeader.isInitTrx();
	}
	public boolean getBooleanResponse() {
		return this.promoRequestHeader.isResponse();
	}
	/**
	 * @param evaluate
	 */
	public void setEvaluate(String evaluate) {
		this.promoRequestHeader.setStrEvaluate(evaluate);
		// Case-sensitive: anything but "true" becomes false. Null throws after the string is
		// already stored.
		if ((evaluate.equals(BOOLEAN_TRUE))) 
		{
			this.promoRequestHeader.setEvaluate(true);
		} 
		else 
		{
			this.promoRequestHeader.setEvaluate(false);
		}

	}
	
	/**
	 * @param initTrx
	 */
	public void setInitTrx(String initTrx) {
		this.promoRequestHeader.setStrInitTrx(initTrx);

		// Keeps the string and boolean initTrx in step. Null throws only after the string has been
		// stored.
		if ((initTrx.equals(BOOLEAN_TRUE))) 
		{
			this.promoRequestHeader.setInitTrx(true);
		} 
		else 
		{
			this.promoRequestHeader.setInitTrx(false);
		}

	}
	
	/**
	 * @param response
	 */
	public void setResponse(String response) {
		this.promoRequestHeader.setStrResponse(response);

		// Only exactly "true" sets response to true. Null throws after the string form is stored.
		if ((response.equals(BOOLEAN_TRUE))) 
		{
			this.promoRequestHeader.setResponse(true);
		} 
		else 
		{
			this.promoRequestHeader.setResponse(false);
		}
	}


	/**
	 * @return Returns the mapVersion.
	 */
	public String getMapVersion() {
		return this.promoRequestHeader.getMapVersion();
	}
	
	/**
	 * @param mapVersion The mapVersion to set.
	 */
	public void setMapVersion(String mapVersion) {
		this.promoRequestHeader.setMapVersion(mapVersion);
	}
	
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return this.promoRequestHeader.getStatus();
	}
	
	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status) {
		this.promoRequestHeader.setStatus(status);
	}

	
	/**
	 * @return Returns the tckpath field
	 */
	public String getTckpath() {
		return this.tckpath;
	}
	
	/**
	 * @return Indicates whether or not the tckpath is "Y"
	 */
	public boolean isTicketpath() {
		// tckpath is kept on this message, not in the header. The header's isTckpath tracks
		// ticketpathString separately.
		return "Y".equals(tckpath);
	}

	
	/**
	 * @param tckpath The tckpath to set.
	 */
	public void setTckpath(String tckpath) {
		this.tckpath = tckpath;
	}
	
	/**
	 * @param evaluateOptionGroup
	 */
	public void setEvaluateOptionGroup(String evaluateOptionGroup) {
		// Only the boolean is stored; no string form exists. Null throws NullPointerException.
		if (evaluateOptionGroup.equals(BOOLEAN_TRUE)) 
		{
			this.promoRequestHeader.setEvaluateOptionGroup(true);
		} 
		else 
		{
			this.promoRequestHeader.setEvaluateOptionGroup(false);
		}
	}
}
