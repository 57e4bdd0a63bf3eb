package com.norvimex.fwk.interpreter;

/**
 * Failure of an interpreter while transforming a message.
 */
public class InterpreterException extends Exception {

	public InterpreterException() {
		super();
	}

	public InterpreterException(String _message) {
		super(_message);
	}

	public InterpreterException(Throwable _cause) {
		super(_cause);
	}
}
