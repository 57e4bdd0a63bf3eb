package ar.com.retailsolutions.common.configuration;

/**
 * A key and value pair, unique by key within its collection.
 */
public class SingleParameter extends Parameter {

	private String key = null;
	private String value = "";

	public String getKey() {
		return key;
	}

	public void setKey(String _key) {
		key = _key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String _value) {
		value = _value;
	}
}
