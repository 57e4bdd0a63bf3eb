package com.norvimex.promo.exception;

/**
 * Exception used to notify that no session is available to be used.
 */
public class NotAvailableSessionException extends SessionException {

  /**
   * No message exception.
   */
  public NotAvailableSessionException() {
  }

  /**
   * Exception with access to the inner exception and a composed message.
   *
   * @param message
   * @param cause
   */
  public NotAvailableSessionException( final String message, final Exception cause ) {
    // The message is composed twice. For message "m" and cause message "c", the result is
    // "Localized message: c, Message: m. Caused by :c".
    super( message, cause );
  }

  /**
   * Exception with a message.
   *
   * @param message
   */
  public NotAvailableSessionException( final String message ) {
    super( message );
  }

  /**
   * Constructs an instance of <code>NotAvailableSessionException</code> with the
   * specified detail cause.
   *
   * @param cause
   */
  public NotAvailableSessionException( final Exception cause ) {
    super( cause );
  }

}
