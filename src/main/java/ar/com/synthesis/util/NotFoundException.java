package ar.com.synthesis.util;

/**
 * What a query asks for does not exist.
 */
public class NotFoundException extends Exception {

	public NotFoundException(String _message) {
		super(_message);
	}
}
