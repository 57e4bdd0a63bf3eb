package com.norvimex.promo.exception;

public class SuggestionException extends PromoException {

    /**
     * Creates a new instance of <code>SuggestionException</code> without
     * detail message.
     */
    public SuggestionException() {
    }


    /**
     * Constructs an instance of <code>SuggestionException</code> with the
     * specified detail message.
     *
     *
     * @param _message the detail message.
     */
    public SuggestionException(String _message) {
      super(_message);
    }


    public SuggestionException(Exception _exception) {
      super(_exception);
    }


    /**
     * The cause must not be null, because PromoException reads its localized message.
     */
    public SuggestionException(String _message, Exception _exception) {
      super(_message, _exception);
    }

}
