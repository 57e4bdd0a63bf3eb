package ar.com.retailsolutions.common.configuration;

/**
 * A configuration could not be loaded or read.
 */
public class ConfigurationException extends Exception {

	public ConfigurationException(String _message) {
		super(_message);
	}

	public ConfigurationException(Throwable _cause) {
		super(_cause);
	}
}
