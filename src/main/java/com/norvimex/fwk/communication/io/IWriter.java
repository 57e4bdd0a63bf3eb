package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Writes one whole message to a buffer provider.
 */
public interface IWriter {

	void writeMessage(byte[] _data, IBufferProvider _bufferProvider) throws CommunicationException;
}
