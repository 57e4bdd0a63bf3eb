package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Gives access to the bytes of one channel (a socket, a pipe).
 */
public interface IBufferProvider {

	/**
	 * Reads exactly _size bytes, blocking until they arrive.
	 */
	byte[] read(int _size) throws CommunicationException;

	void write(byte[] _data) throws CommunicationException;
}
