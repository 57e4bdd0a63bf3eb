package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * 
 * The single parameter of the single parameter Collection obviously have
 * a unique key within the collection.
 */
public class SingleParameter extends Parameter {

	/**
	 * The collection indexes parameters by this key. A second parameter with the same key replaces
	 * the first one.
	 */
	String key= null;
	String textKey= null;
	String type= null;
	String description= null;
	/**
	 * The value starts as an empty string, while every other field starts as null.
	 */
	String value = "";
	
	public String getDescription() {
		return description;
	}

	public String getKey() {
		return key;
	}

	public String getTextKey() {
		return textKey;
	}

	public void setDescription(String string) {
		description = string;
	}

	public void setKey(String string) {
		key = string;
	}

	public void setTextKey(String string) {
		textKey = string;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String string) {
		value = string;
	}

}
