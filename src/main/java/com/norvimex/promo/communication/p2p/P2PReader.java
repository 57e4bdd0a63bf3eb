/*
 * Reads fixed-length P2P frames from an IBufferProvider. Each read asks for messageSize bytes. The
 * default of 8 equals the widths of the two short fields and one int field in P2PRequest and
 * P2PResponse.
 */
package com.norvimex.promo.communication.p2p;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P2PReader implements IReader {

	static final Logger logger = LoggerFactory.getLogger(P2PReader.class);
	private static int DEFAULT_MESSAGE_SIZE = 8;
	private int messageSize = DEFAULT_MESSAGE_SIZE;

    @Override
    public IReader newInstance() {
        try {
            // Object.clone gives a shallow copy that starts with the same messageSize; if cloning
            // is refused, the error is logged and null is returned.
            return (IReader) this.clone();
        } catch ( CloneNotSupportedException e) {
            logger.error("An exception has occurred.", e);
        }
        return null;
    }
	@Override
	public byte[] readMessage(IBufferProvider bufferProvider) throws CommunicationException {
		try {
			return bufferProvider.read(messageSize);
		} catch (CommunicationException e) {
			// CommunicationException passes through unchanged, and any other exception is wrapped,
			// so callers handle one checked type.
			throw e;
		} catch (Exception e) {
			throw new CommunicationException(e);
		}
	}
	public int getMessageSize() {
		return messageSize;
	}
	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}

}
