package com.norvimex.promo.exception;

public class PromoUnzipMapException extends PromoException {

  /**
   * No message exception.
   */
  public PromoUnzipMapException() {
  }

  /**
   * Exception with the inner exception and a composed message.
   *
   * @param message
   * @param exception
   */
  public PromoUnzipMapException( final String message, final Exception exception ) {
    // Composed by PromoException as "Localized message: ..., Message: ...". The exception must not
    // be null.
    super( message, exception );
  }

  /**
   * Exception with a message.
   *
   * @param message
   */
  public PromoUnzipMapException( final String message ) {
    super( message );
  }

  /**
   * Constructs an instance of <code>PromoUnzipMapException</code> with the
   * specified detail cause.
   *
   * @param exception
   */
  public PromoUnzipMapException ( final Exception exception ) {
    super( exception );
  }
}
