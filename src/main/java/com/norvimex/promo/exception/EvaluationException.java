package com.norvimex.promo.exception;

/**
 * TimedOutException extends this, so catching it also catches timeouts.
 */
public class EvaluationException extends PromoException {

    /**
     * Creates a new instance of <code>EvaluationException</code> without
     * detail message.
     */
    public EvaluationException() {
    }


    /**
     * Constructs an instance of <code>EvaluationException</code> with the
     * specified detail message.
     *
     *
     * @param _message the detail message.
     */
    public EvaluationException(String _message) {
      super(_message);
    }


    public EvaluationException(Exception _exception) {
      super(_exception);
    }


    /**
     * The cause must not be null, because PromoException reads its localized message.
     */
    public EvaluationException(String _message, Exception _exception) {
      super(_message, _exception);
    }

}
