package com.norvimex.fwk.communication.impl;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;

import org.apache.log4j.Logger;

/**
 * The part that the servers share: the listener that they hand each request to, and the reader
 * and writer that frame the messages of a channel.
 */
public abstract class AbstractServerCommunication implements IServerCommunication {

	private static Logger logger = Logger.getLogger(AbstractServerCommunication.class);

	protected ICommunicationListener listener;
	protected IReader reader;
	protected IWriter writer;

	/**
	 * Returns the listener's reply to a request, or null when there is none; a request that the
	 * listener does not accept is logged and gets none either.
	 *
	 * @throws RequestNotAcceptedException when the listener asks to close the channel
	 */
	protected Object reply(byte[] _request) throws RequestNotAcceptedException {
		try {
			return listener.messageReceived(_request);
		} catch (RequestNotAcceptedException _e) {
			logger.error("Request not accepted: " + _e.getMessage());
			if (_e.isCloseConnection()) {
				throw _e;
			}
			return null;
		}
	}

	/**
	 * Reads the messages of a channel one after the other, hands each to the listener and writes
	 * its reply unless it is null, until the listener asks to close the channel or the channel
	 * ends (CommunicationException).
	 */
	protected void exchange(IBufferProvider _provider) throws CommunicationException {
		IReader _reader = reader.newInstance();
		try {
			while (true) {
				Object _reply = reply(_reader.readMessage(_provider));
				if (_reply != null) {
					writer.writeMessage((byte[]) _reply, _provider);
				}
			}
		} catch (RequestNotAcceptedException _e) {
			// the listener closes the channel
		}
	}

	public void setListener(ICommunicationListener _listener) {
		listener = _listener;
	}

	public void setReader(IReader _reader) {
		reader = _reader;
	}

	public void setWriter(IWriter _writer) {
		writer = _writer;
	}
}
