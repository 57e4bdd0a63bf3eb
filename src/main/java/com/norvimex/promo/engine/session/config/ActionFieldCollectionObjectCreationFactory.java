package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates field collections for an action, also taking the root XPath
 * field name from the "field-name" attribute.
 */
public class ActionFieldCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public ActionFieldCollectionObjectCreationFactory()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		// SAX Attributes.getValue returns null for an absent attribute. That null is stored
		// unchanged.
		String _fieldNameString = _attributes.getValue("field-name");
		ActionFieldCollectionHashMap _fieldCollectionHashMap = 
			new ActionFieldCollectionHashMap();
		// The id comes from the element's own name, not from an attribute. Two elements with the
		// same name produce collections with the same id.
		_fieldCollectionHashMap.setId(digester.getCurrentElementName());
		_fieldCollectionHashMap.setFieldName(_fieldNameString);
		
		return _fieldCollectionHashMap;
	}
}
