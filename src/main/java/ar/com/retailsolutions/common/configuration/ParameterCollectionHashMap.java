package ar.com.retailsolutions.common.configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A collection whose parameters are kept in a map, in the order they were added.
 */
public abstract class ParameterCollectionHashMap extends ParameterCollection {

	protected HashMap parameterHashMap = new LinkedHashMap();

	public Collection getAllParameters() {
		return parameterHashMap.values();
	}

	public void clear() {
		parameterHashMap.clear();
	}
}
