package com.norvimex.fwk.communication;

/**
 * A server side communication: initialize() starts serving in its own threads and returns.
 */
public interface IServerCommunication {

	void initialize();
}
