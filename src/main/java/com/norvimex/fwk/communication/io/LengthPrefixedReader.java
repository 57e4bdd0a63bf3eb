package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Reads a message framed as a 4-byte big-endian length followed by that many bytes.
 */
public class LengthPrefixedReader implements IReader {

	public IReader newInstance() {
		return new LengthPrefixedReader();
	}

	public byte[] readMessage(IBufferProvider _bufferProvider) throws CommunicationException {
		byte[] _header = _bufferProvider.read(4);
		int _length = ((_header[0] & 0xff) << 24) | ((_header[1] & 0xff) << 16)
				| ((_header[2] & 0xff) << 8) | (_header[3] & 0xff);
		if (_length < 0) {
			throw new CommunicationException("Invalid message length " + _length);
		}
		return _bufferProvider.read(_length);
	}
}
