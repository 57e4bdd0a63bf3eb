/*
 * Rebuilds one message from a channel: it reads the 4-byte length, then reads the body in chunks
 * and joins them.
 */
package com.norvimex.fwk.communication.io;

import java.io.ByteArrayOutputStream;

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
		// Big-endian: header 00 00 01 02 gives 258, and a top byte of 0x80 or more gives a
		// negative int.
		int _length = ((_header[0] & 0xff) << 24) | ((_header[1] & 0xff) << 16)
				| ((_header[2] & 0xff) << 8) | (_header[3] & 0xff);
		if (_length < 0) {
			throw new CommunicationException("Invalid message length " + _length);
		}
		ByteArrayOutputStream _message = new ByteArrayOutputStream();
		int _remaining = _length;
		while (_remaining > 0) {
			// Reads at most 8192 bytes per call, so 20000 reads 8192, 8192, then 3616; a zero
			// length returns an empty array without reading.
			int _size = Math.min(_remaining, 8192);
			byte[] _chunk = _bufferProvider.read(_size);
			_message.write(_chunk, 0, _chunk.length);
			_remaining -= _size;
		}
		return _message.toByteArray();
	}
}
