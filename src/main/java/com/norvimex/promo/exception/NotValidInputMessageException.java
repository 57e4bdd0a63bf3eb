package com.norvimex.promo.exception;

import java.util.List;

/**
 * Inherits the errors list. Only the list constructor fills it, and the others leave it empty.
 */
public class NotValidInputMessageException extends InputMessageException {

    /**
     * Creates a new instance of <code>NotValidInputMessageException</code>
     * without detail message.
     */
    public NotValidInputMessageException() {
    }


    /**
     * Constructs an instance of <code>NotValidInputMessageException</code>
     * with the specified list of errors.
     *
     *
     * @param _errors the errors.
     */
    public NotValidInputMessageException(List _errors) {
        // The errors are copied into the exception. A null list throws NullPointerException.
        super(_errors);
    }


    public NotValidInputMessageException(String _message) {
      super(_message);
    }


    public NotValidInputMessageException(Throwable _throwable) {
      super(_throwable);
    }

}
