/*
 * Creates a plain SingleParameterCollectionHashMap whose id is the digester's current element
 * name; unlike the other factories, it reads none of the element's attributes.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import org.xml.sax.Attributes;

/**
 * Class that creates definitions through a factory.
 * 
 */
public class DefinitionsObjectCreationFactory extends DigesterObjectCreationFactory {

	public Object createObject(Attributes _attributes) throws Exception {
		SingleParameterCollectionHashMap _map = new SingleParameterCollectionHashMap();
		_map.setId(digester.getCurrentElementName());
		return _map;
		
	}
}
