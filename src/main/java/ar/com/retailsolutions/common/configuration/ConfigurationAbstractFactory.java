package ar.com.retailsolutions.common.configuration;

/**
 * Creates configurations and loads them from their {@link Configurable}.
 */
public abstract class ConfigurationAbstractFactory {

	public Configuration createConfiguration() throws ConfigurationException {
		return new Configuration();
	}

	/**
	 * Reads the configurable into the configuration's tree of parameter collections.
	 */
	public abstract void load(Configuration _configuration, Configurable _configurable)
		throws ConfigurationException;
}
