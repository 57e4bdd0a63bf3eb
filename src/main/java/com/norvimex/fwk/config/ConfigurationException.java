package com.norvimex.fwk.config;

/**
 * A component was configured wrongly.
 */
public class ConfigurationException extends RuntimeException {

	public ConfigurationException(String _message) {
		super(_message);
	}
}
