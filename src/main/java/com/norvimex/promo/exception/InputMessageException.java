/*
 * Pairs an interpreter exception with an error list. Only the list constructor fills the list, and
 * getErrors returns the mutable list itself.
 */
package com.norvimex.promo.exception;

import com.norvimex.fwk.interpreter.InterpreterException;

import java.util.ArrayList;
import java.util.List;

public class InputMessageException extends InterpreterException {

    private final List errors = new ArrayList();


    public InputMessageException() {
    }


    public InputMessageException(List _errors) {
      // Copies the elements into this exception's own list, so later changes to the caller's list
      // do not show here.
      errors.addAll(_errors);
    }


    public InputMessageException(String _message) {
      super(_message);
    }


    public InputMessageException(Throwable _throwable) {
      super(_throwable);
    }


    public List getErrors() {
      return errors;
    }

}
