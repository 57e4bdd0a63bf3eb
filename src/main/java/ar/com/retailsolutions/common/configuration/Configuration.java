package ar.com.retailsolutions.common.configuration;

/**
 * A loaded configuration: the root of its tree of parameter collections, and the conditions
 * that query it.
 */
public class Configuration {

	private ConfigurationAbstractFactory configurationAbstractFactory = null;
	private Configurable configurable = null;
	private ParameterCollection parameterCollection = null;

	public void setConfigurationAbstractFactory(ConfigurationAbstractFactory _factory) {
		configurationAbstractFactory = _factory;
	}

	public void setConfigurable(Configurable _configurable) {
		configurable = _configurable;
	}

	public ParameterCollection getParameterCollection() {
		return parameterCollection;
	}

	public void setParameterCollection(ParameterCollection _parameterCollection) {
		parameterCollection = _parameterCollection;
	}

	/**
	 * Loads the configurable through the factory.
	 */
	public void initialize() throws ConfigurationException {
		if (configurationAbstractFactory == null || configurable == null) {
			throw new ConfigurationException("The factory and the configurable must be set before initialize");
		}
		parameterCollection = null;
		configurationAbstractFactory.load(this, configurable);
	}

	/**
	 * Returns a condition on the root collection.
	 */
	public Condition createCondition() {
		return createCondition("/" + (parameterCollection == null ? "" : parameterCollection.getId()));
	}

	/**
	 * Returns a condition on the collection at an absolute path of collection ids, e.g. "/SessionLayer/InputData".
	 */
	public Condition createCondition(String _path) {
		Condition _condition = new Condition();
		_condition.setConfiguration(this);
		_condition.setParameterCollectionName(_path);
		return _condition;
	}

	/**
	 * Returns a condition on the collection at a path relative to another condition's.
	 */
	public Condition createCondition(Condition _parent, String _path) {
		return createCondition(_parent.getParameterCollectionName() + "/" + _path);
	}
}
