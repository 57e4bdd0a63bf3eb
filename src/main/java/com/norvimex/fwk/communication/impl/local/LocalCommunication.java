package com.norvimex.fwk.communication.impl.local;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.ISyncClientCommunication;
import com.norvimex.fwk.communication.RequestNotAcceptedException;

/**
 * An in-process communication: send() hands a request (the bytes of its XML) to the listener
 * and returns the listener's reply (the bytes of the reply's XML, or null); initialize() has
 * nothing to start.
 */
public class LocalCommunication implements IServerCommunication, ISyncClientCommunication {

	private ICommunicationListener listener;

	public void initialize() {
	}

	public Object send(Object _request) throws CommunicationException {
		try {
			return listener.messageReceived(_request);
		} catch (RequestNotAcceptedException _e) {
			throw new CommunicationException(_e);
		}
	}

	public void setListener(ICommunicationListener _listener) {
		listener = _listener;
	}
}
