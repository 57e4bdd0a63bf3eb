/*
 * Holds the fields of an incoming P2P request: the terminal whose files are used, the message id
 * the request file must carry, and the expected XML byte count.
 */
package com.norvimex.promo.communication.p2p;

import java.io.Serializable;

public class P2PRequest implements Serializable {
	private static final long serialVersionUID = 8501217521424708803L;
	private short terminalId;
	private short messageId;
	private int size;
	
	public short getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(short terminalId) {
		this.terminalId = terminalId;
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
