/*
 * Creates an empty FieldParameterCollectionHashMap for each matched element, with the digester's
 * current element name as id, so an element named foo yields a collection with id foo.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates field parameter collections identified by the current element name.
 */
public class FieldParameterCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public FieldParameterCollectionObjectCreationFactory()
	{
		super();
	}
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		FieldParameterCollectionHashMap _fieldParameterCollectionHashMap = 
			new FieldParameterCollectionHashMap();
		// The id comes from the tag and not from attributes, so the attributes argument is never
		// read.
		_fieldParameterCollectionHashMap.setId(digester.getCurrentElementName());

		return _fieldParameterCollectionHashMap;
	}
}
