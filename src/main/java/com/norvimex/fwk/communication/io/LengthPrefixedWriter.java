package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Writes a message framed as a 4-byte big-endian length followed by its bytes.
 */
public class LengthPrefixedWriter implements IWriter {

	public void writeMessage(byte[] _data, IBufferProvider _bufferProvider) throws CommunicationException {
		byte[] _frame = new byte[_data.length + 4];
		_frame[0] = (byte) (_data.length >>> 24);
		_frame[1] = (byte) (_data.length >>> 16);
		_frame[2] = (byte) (_data.length >>> 8);
		_frame[3] = (byte) _data.length;
		System.arraycopy(_data, 0, _frame, 4, _data.length);
		_bufferProvider.write(_frame);
	}
}
