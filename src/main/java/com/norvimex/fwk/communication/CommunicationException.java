package com.norvimex.fwk.communication;

/**
 * Failure while reading, writing or serving messages over a communication channel.
 */
public class CommunicationException extends Exception {

	public CommunicationException(String _message) {
		super(_message);
	}

	public CommunicationException(Throwable _cause) {
		super(_cause);
	}
}
