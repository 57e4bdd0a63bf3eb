package com.norvimex.fwk.communication.impl.pipes;

/**
 * A reply addressed to the pipe of one node (terminal).
 */
public class RemotePipeMessage {

	private String node;
	private Object message;

	public String getNode() {
		return node;
	}

	public void setNode(String _node) {
		node = _node;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object _message) {
		message = _message;
	}
}
