package ar.com.retailsolutions.common.configuration;

import java.net.URL;

/**
 * The source of a configuration: its data file and the digester rules that read it.
 */
public interface Configurable {

	URL getDataURL() throws ConfigurationException;

	URL getRulesURL() throws ConfigurationException;
}
