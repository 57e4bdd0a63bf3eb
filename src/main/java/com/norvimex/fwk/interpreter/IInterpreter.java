package com.norvimex.fwk.interpreter;

/**
 * Transforms a message from one representation into another.
 */
public interface IInterpreter {

	Class getInputType();

	Class getOutputType();

	Object transform(Object _input) throws InterpreterException;
}
