package com.norvimex.fwk.interpreter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes a message through its interpreters in order: each one's output is the next one's input.
 */
public class InterpreterManager implements IInterpreterManager {

	private List interpreters = new ArrayList();

	public Object transform(Object _input) throws InterpreterException {
		Object _message = _input;
		Iterator _iterator = interpreters.iterator();
		while (_iterator.hasNext()) {
			_message = ((IInterpreter) _iterator.next()).transform(_message);
		}
		return _message;
	}

	public void setInterpreters(List _interpreters) {
		interpreters = _interpreters;
	}
}
