package com.norvimex.fwk.communication;

/**
 * A synchronous client channel: sends a request and returns its reply.
 */
public interface ISyncClientCommunication {

	Object send(Object _request) throws CommunicationException;
}
