package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates a FunctionCollectionHashMap for a step element, taking its onStatus
 * attribute and using the current element name as id.
 */
public class StepObjectCreationFactory 
                              extends DigesterObjectCreationFactory {

	public Object createObject(Attributes _attributes) throws Exception {
		FunctionCollectionHashMap _functionCollectionHashMap = new FunctionCollectionHashMap();
		
		String _onStatus = _attributes.getValue("onStatus");

		_functionCollectionHashMap.setOnStatus(_onStatus);
		// The id is the name of the element being parsed. If onStatus is absent, getValue returns
		// null and null is stored.
		_functionCollectionHashMap.setId(digester.getCurrentElementName());
		return _functionCollectionHashMap;
	}
}
