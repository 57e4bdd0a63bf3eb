package com.norvimex.promo.exception;

public class EngineBusyException extends PromoException {

    /**
     * Creates a new instance of <code>EngineBusyException</code> without
     * detail message.
     */
    public EngineBusyException() {
    }


    public EngineBusyException(Exception _exception) {
      super(_exception);
    }


    /**
     * Constructs an instance of <code>EngineBusyException</code> with the
     * specified detail message.
     *
     *
     * @param _message the detail message.
     */
    public EngineBusyException(String _message) {
        super(_message);
    }


    /**
     * PromoException joins the message with the cause's localized message, so the cause must not
     * be null.
     */
    public EngineBusyException(String _message, Exception _exception) {
        super(_message, _exception);
    }

}
