package com.norvimex.fwk.communication;

/**
 * Thrown by a listener that does not accept the request it received.
 */
public class RequestNotAcceptedException extends Exception {

	/**
	 * Whether the server should close the connection the request came from.
	 */
	private boolean closeConnection;

	public RequestNotAcceptedException(String _message, Throwable _cause, boolean _closeConnection) {
		super(_message, _cause);
		closeConnection = _closeConnection;
	}

	public boolean isCloseConnection() {
		return closeConnection;
	}
}
