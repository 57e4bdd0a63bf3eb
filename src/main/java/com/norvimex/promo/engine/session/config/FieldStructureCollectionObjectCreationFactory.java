/*
 * Builds a FieldStructureCollectionHashMap from one element, using the name attribute as its id
 * and the content-type attribute as its content type.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates a FieldCollection for XPath structure fields.
 */
public class FieldStructureCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public FieldStructureCollectionObjectCreationFactory()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		// Either attribute may be absent; getValue then gives null, and null is what gets stored.
		String _nameString = _attributes.getValue("name");
		String _contentType = _attributes.getValue("content-type");
		FieldStructureCollectionHashMap _fieldCollectionHashMap = 
			new FieldStructureCollectionHashMap();
		_fieldCollectionHashMap.setId(_nameString);
		_fieldCollectionHashMap.setContentType(_contentType);
		
		return _fieldCollectionHashMap;
	}
}
