package com.norvimex.fwk.communication;

/**
 * Receives each request that a server reads and returns its reply, or null when there is none.
 */
public interface ICommunicationListener {

	Object messageReceived(Object _message) throws RequestNotAcceptedException;
}
