/*
 * Holds a P2P reply: return code 0 on success, otherwise the failing step's code, plus the echoed
 * message id and the size of the XML reply.
 */
package com.norvimex.promo.communication.p2p;

import java.io.Serializable;

public class P2PResponse implements Serializable{

	private static final long serialVersionUID = -1100072917754447377L;
	private short returnCode;
	private short messageId;
	private int size;
	

	
	public short getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(short returnCode) {
		this.returnCode = returnCode;
	}
	public short getMessageId() {
		return messageId;
	}
	public void setMessageId(short messageId) {
		this.messageId = messageId;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}

}
