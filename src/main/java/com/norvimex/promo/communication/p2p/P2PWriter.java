/*
 * Writes outgoing P2P frames by passing the bytes unchanged to the buffer provider, with no length
 * prefix or framing added.
 */
package com.norvimex.promo.communication.p2p;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P2PWriter implements IWriter {

	static final Logger logger = LoggerFactory.getLogger(P2PWriter.class);

	@Override
	public void writeMessage(byte[] data, IBufferProvider bufferProvider) throws CommunicationException {
		bufferProvider.write(data);
	}

}
