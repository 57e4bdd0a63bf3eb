/*
 * Creates an empty SingleParameterCollectionHashMap for each matched element, with the digester's
 * current element name as id; no attribute is read.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates single parameter collections identified by the current element name.
 */
public class SingleParameterCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public SingleParameterCollectionObjectCreationFactory() {
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		SingleParameterCollectionHashMap _parameterCollectionHashMap = 
			new SingleParameterCollectionHashMap();
		// Because the id is the tag name, two sibling elements with the same tag produce
		// collections that share one id.
		_parameterCollectionHashMap.setId(digester.getCurrentElementName());
		
		return _parameterCollectionHashMap;
	}

}
