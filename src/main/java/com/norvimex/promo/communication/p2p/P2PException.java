/*
 * Carries a short error code that P2PCommunicationListener copies into the returnCode of the
 * P2PResponse sent back to the terminal.
 */
package com.norvimex.promo.communication.p2p;

public class P2PException extends Exception {
	
	private static final long serialVersionUID = -2686260579422712851L;
	private short errorCode;
	
	public P2PException(short errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public P2PException(short errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}
	
	public P2PException(short errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public short getErrorCode() {
		return errorCode;
	}
	
	

}
