package ar.com.retailsolutions.common.configuration;

/**
 * Selects a single parameter by its key.
 */
public class SingleCondition extends Condition {

	private String key = null;

	public String getKey() {
		return key;
	}

	public void setKey(String _key) {
		key = _key;
	}
}
