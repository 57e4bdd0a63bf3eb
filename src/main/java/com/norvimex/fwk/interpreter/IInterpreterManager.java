package com.norvimex.fwk.interpreter;

/**
 * Transforms a message through the interpreters that it manages.
 */
public interface IInterpreterManager {

	Object transform(Object _input) throws InterpreterException;
}
