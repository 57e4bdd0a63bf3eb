package ar.com.synthesis.util;

/**
 * A query or a value is not well formed.
 */
public class NotValidException extends Exception {

	public NotValidException(String _message) {
		super(_message);
	}
}
