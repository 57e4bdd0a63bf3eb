package ar.com.retailsolutions.common.configuration;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

/**
 * Loads a configuration with commons-digester: the rules file (digester xmlrules) names the
 * factories that build the collections; the configuration is the digester's root object.
 */
public class DigesterConfigurationAbstractFactory extends ConfigurationAbstractFactory {

	public void load(Configuration _configuration, Configurable _configurable) throws ConfigurationException {
		try {
			Digester _digester = DigesterLoader.createDigester(_configurable.getRulesURL());
			_digester.setValidating(false);
			_digester.push(_configuration);
			_digester.parse(_configurable.getDataURL().toString());
		} catch (ConfigurationException _e) {
			throw _e;
		} catch (Exception _e) {
			throw new ConfigurationException(_e);
		}
		if (_configuration.getParameterCollection() == null) {
			throw new ConfigurationException("No root collection in " + _configurable.getDataURL());
		}
	}
}
