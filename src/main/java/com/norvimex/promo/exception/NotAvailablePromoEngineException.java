package com.norvimex.promo.exception;

public class NotAvailablePromoEngineException extends PromoException {

    /**
     * Creates a new instance of <code>NotAvailablePromoEngineException</code>
     * without detail message.
     */
    public NotAvailablePromoEngineException() {
    }


    /**
     * Constructs an instance of <code>NotAvailablePromoEngineException</code>
     * with the specified detail message.
     *
     *
     * @param _message the detail message.
     */
    public NotAvailablePromoEngineException(String _message) {
      super(_message);
    }


    public NotAvailablePromoEngineException(Exception _exception) {
      super(_exception);
    }


    /**
     * This gives "Localized message: y, Message: x" for message "x" and a cause whose message is
     * "y". The cause must not be null.
     */
    public NotAvailablePromoEngineException(String _message, Exception _exception) {
      super(_message, _exception);
    }

}
