/*
 * Creates an empty FieldParameterCollectionHashMap for each matched element, taking its id from
 * the element's type attribute.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates a simple FieldCollection for XPath field elements, identified
 * by the "type" attribute.
 */
public class FieldElementCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public FieldElementCollectionObjectCreationFactory()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		// A missing type attribute yields null, so the collection's id is null; unlike
		// FieldParameterCollectionObjectCreationFactory, this factory does not use the element's
		// own tag name.
		String _fieldNameString = _attributes.getValue("type");
		FieldParameterCollectionHashMap _fieldCollectionHashMap = 
			new FieldParameterCollectionHashMap();
		_fieldCollectionHashMap.setId(_fieldNameString);
		
		return _fieldCollectionHashMap;
	}
}
