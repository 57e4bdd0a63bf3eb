package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Reads one whole message from a buffer provider. Readers are cloned, one per channel.
 */
public interface IReader extends Cloneable {

	IReader newInstance();

	byte[] readMessage(IBufferProvider _bufferProvider) throws CommunicationException;
}
