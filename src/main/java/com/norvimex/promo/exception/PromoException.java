package com.norvimex.promo.exception;

public class PromoException extends Exception {

    /**
     * Creates a new instance of <code>PromoException</code> without detail message.
     */
    public PromoException() {
    }


    /**
     * Constructs an instance of <code>PromoException</code> with the specified detail message.
     *
     *
     * @param _message the detail message.
     */
    public PromoException(String _message) {
        super(_message);
    }


    public PromoException(Exception _exception) {
      super(_exception);
    }


    /**
     * This puts the cause's localized message before the given message. For message "x" and cause
     * "y", it gives "Localized message: y, Message: x". A null cause throws.
     */
    public PromoException(String _message, Exception _exception) {
      super( new StringBuffer( "Localized message: " )
          .append( _exception.getLocalizedMessage() )
          .append( ", Message: " )
          .append( _message ).toString(), _exception );
    }

}
