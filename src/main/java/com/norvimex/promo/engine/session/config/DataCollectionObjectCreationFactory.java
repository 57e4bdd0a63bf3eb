/*
 * Creates an empty DataCollectionHashMap for each matched element and uses the digester's current
 * element name as its id, so the id follows the XML tag rather than any attribute.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates data collections identified by the current element name.
 */
public class DataCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{
	public DataCollectionObjectCreationFactory()
	{
		super();
	}
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		DataCollectionHashMap _dataCollectionHashMap = 
			new DataCollectionHashMap();		
		// Reads the name of the element being parsed at the moment createObject runs.
		_dataCollectionHashMap.setId(digester.getCurrentElementName());
		
		return _dataCollectionHashMap;
	}
}
