package com.norvimex.promo.exception;

public class SessionException extends PromoException {

  /**
   * No message exception.
   */
  public SessionException () {}

  /**
   * Exception with a message.
   *
   * @param message
   */
  public SessionException( final String message ) {
    super( message );
  }

  /**
   * Exception with access to the inner exception and a composed message.
   *
   * @param message
   * @param cause
   */
  public SessionException( final String message, final Exception cause ) {
    // This result goes through PromoException's composition again, so the cause's message appears
    // twice. A null cause throws.
    super( new StringBuffer()
      .append( message )
      .append( ". Caused by :" )
      .append( cause.getMessage() )
      .toString(), cause );
  }

  /**
   * Constructs an instance of <code>SessionException</code> with the
   * specified detail cause.
   *
   * @param cause
   */
  public SessionException( final Exception cause ) {
    super( cause );
  }
}
