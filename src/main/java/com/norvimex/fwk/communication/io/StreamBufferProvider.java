/*
 * Adapts a stream pair to the buffer provider contract, turning each IOException into a
 * CommunicationException.
 */
package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A buffer provider over a pair of streams (a socket's, a pipe's).
 */
public class StreamBufferProvider implements IBufferProvider {

	private DataInputStream in;
	private OutputStream out;

	public StreamBufferProvider(InputStream _in, OutputStream _out) {
		in = _in == null ? null : new DataInputStream(_in);
		out = _out;
	}

	public byte[] read(int _size) throws CommunicationException {
		byte[] _data = new byte[_size];
		try {
			// readFully blocks until every byte arrives; a stream that ends first throws
			// EOFException, which surfaces as CommunicationException, the case
			// TcpServerCommunication logs as a finished connection.
			in.readFully(_data);
		} catch (IOException _e) {
			throw new CommunicationException(_e);
		}
		return _data;
	}

	public void write(byte[] _data) throws CommunicationException {
		try {
			out.write(_data);
			// Flushing sends each written frame at once.
			out.flush();
		} catch (IOException _e) {
			throw new CommunicationException(_e);
		}
	}
}
