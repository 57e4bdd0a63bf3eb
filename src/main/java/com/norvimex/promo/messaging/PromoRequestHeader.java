package com.norvimex.promo.messaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Request header fields. The void, evaluate, initTrx and response flags each have a string and a
 * boolean form. This class does not keep the two forms in step; PromoRequestMessage's string
 * setters do.
 */
public class PromoRequestHeader {
	/**
	 * Shared by all instances. SimpleDateFormat is not thread-safe, so setDateTime synchronizes
	 * on it while parsing. parse ignores trailing text, so any seconds after HH:mm are
	 * dropped.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String store = null;
	private String terminal = null;
	private String ticketpathString = null;
	private String dateTime = null;
	private Calendar calendarDateTime = null;
	private String messageId = null;
	private String voidTrx = null;
	private boolean boolVoidTrx = false;	
	private String mapVersion = null;
	private String msgVersion = null;
	private String strResponse = null;
	private String strEvaluate = null;
	private String strInitTrx = null;
	private boolean response = false;
	private boolean evaluate = false;
	private boolean initTrx = false;
	private String status = null;
	private boolean evaluateOptionGroup = false;
	
	
	/**
	 * @return Returns the dateTime.
	 */
	public String getDateTime() {
		return dateTime;
	}
	
	/**
	 * @return Returns the messageId.
	 */
	public String getMessageId() {
		return messageId;
	}
	
	/**
	 * @return Returns the store.
	 */
	public String getStore() {
		return store;
	}
	
	/**
	 * @return Returns the terminal.
	 */
	public String getTerminal() {
		return terminal;
	}
	
	/**
	 * @param dateTime The dateTime to set.
	 */
	public void setDateTime(String dateTime) {
		// The raw string is stored before parsing. If parsing fails, dateTime keeps the new value
		// while calendarDateTime holds a fresh calendar at the current time.
		this.dateTime = dateTime;
		
		// Parse a calendar object for future usage
		this.calendarDateTime = new GregorianCalendar();
		try {
			synchronized (PromoRequestHeader.dateFormat) {
				this.calendarDateTime.setTime(PromoRequestHeader.dateFormat.parse(dateTime));
			}
		}
		catch (ParseException e) {
			// Unchecked, so the PromoRequestMessage setters pass it on without declaring it.
			throw new RuntimeException("invalid date format");
		}
	}
	
	/**
	 * @param messageId The messageId to set.
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * @param store The store to set.
	 */
	public void setStore(String store) {
		this.store = store;
	}
	
	/**
	 * @param terminal The terminal to set.
	 */
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	
	/**
	 * @return the void transaction flag as a String
	 */
	public String getVoidTrx() {
		return voidTrx;
	}
	
	/**
	 * @param voidTrx the void transaction flag as a String
	 */
	public void setVoidTrx(String voidTrx) {
		this.voidTrx = voidTrx;
	}
	/**
	 * @return the evaluate
	 */
	public boolean isEvaluate() {
		return this.evaluate;
	}
	/**
	 * @return the initTrx
	 */
	public boolean isInitTrx() {
		return this.initTrx;
	}
	/**
	 * @return the msgVersion
	 */
	public String getMsgVersion() {
		return this.msgVersion;
	}
	/**
	 * @return the response
	 */
	public boolean isResponse() {
		return this.response;
	}
	/**
	 * @param evaluate the evaluate to set
	 */
	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}
	/**
	 * @param initTrx the initTrx to set
	 */
	public void setInitTrx(boolean initTrx) {
		this.initTrx = initTrx;
	}
	/**
	 * @param msgVersion the msgVersion to set
	 */
	public void setMsgVersion(String msgVersion) {
		this.msgVersion = msgVersion;
	}
	/**
	 * @param response the response to set
	 */
	public void setResponse(boolean response) {
		this.response = response;
	}
	/**
	 * @return the mapVersion
	 */
	public String getMapVersion() {
		return this.mapVersion;
	}
	/**
	 * @param mapVersion the mapVersion to set
	 */
	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}
	/**
	 * @return the boolVoidTrx
	 */
	public boolean isBoolVoidTrx() {
		// Independent of the voidTrx string here. Setting one does not update the other.
		return this.boolVoidTrx;
	}
	/**
	 * @param boolVoidTrx the boolVoidTrx to set
	 */
	public void setBoolVoidTrx(boolean boolVoidTrx) {
		this.boolVoidTrx = boolVoidTrx;
	}
	/**
	 * @return the strEvaluate
	 */
	public String getStrEvaluate() {
		return this.strEvaluate;
	}
	/**
	 * @return the strInitTrx
	 */
	public String getStrInitTrx() {
		return this.strInitTrx;
	}
	/**
	 * @return the strResponse
	 */
	public String getStrResponse() {
		return this.strResponse;
	}
	/**
	 * @param strEvaluate the strEvaluate to set
	 */
	public void setStrEvaluate(String strEvaluate) {
		this.strEvaluate = strEvaluate;
	}
	/**
	 * @param strInitTrx the strInitTrx to set
	 */
	public void setStrInitTrx(String strInitTrx) {
		this.strInitTrx = strInitTrx;
	}
	/**
	 * @param strResponse the strResponse to set
	 */
	public void setStrResponse(String strResponse) {
		this.strResponse = strResponse;
	}
	/**
	 * @return the calendarDateTime
	 */
	public Calendar getCalendarDateTime() {
		// Null until setDateTime has been called.
		return this.calendarDateTime;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * @return if the transaction is a ticket path or not
	 */
	public boolean isTckpath() {
		// True for any non-null value, including "" or "N". This is unlike
		// PromoRequestMessage.isTicketpath, which requires "Y".
		return this.ticketpathString != null ;
	}
	
	/**
	 * @return the ticketpathString
	 */
	public String getTicketpathString() {
		return this.ticketpathString;
	}

	/**
	 * @param ticketpathString the ticketpathString to set
	 */
	public void setTicketpathString(String ticketpathString) {
		this.ticketpathString = ticketpathString;
	}

	/**
	 * @return the evaluateOptionGroup
	 */
	public boolean isEvaluateOptionGroup() {
		return evaluateOptionGroup;
	}

	/**
	 * @param evaluateOptionGroup the evaluateOptionGroup to set
	 */
	public void setEvaluateOptionGroup(boolean evaluateOptionGroup) {
		this.evaluateOptionGroup = evaluateOptionGroup;
	}
}
