/*
 * Builds an IndexFieldCollectionHashMap from one element, taking its id from the by attribute and
 * its remove flag from included-for-remove.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates index field collections, identified by the "by" attribute.
 */
public class IndexFieldCollectionObjectCreationFactory 
	extends DigesterObjectCreationFactory
{

	public IndexFieldCollectionObjectCreationFactory() {
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		String _fieldNameString = _attributes.getValue("by");
		// new Boolean(String) is true only for the text "true", ignoring case, so a missing
		// attribute, "yes" or "1" all give false.
		boolean _bIncluded = new Boolean(_attributes.getValue("included-for-remove")).booleanValue();
		IndexFieldCollectionHashMap _fieldCollectionHashMap = 
			new IndexFieldCollectionHashMap();
		_fieldCollectionHashMap.setId(_fieldNameString);
		_fieldCollectionHashMap.setIncludedForRemove(_bIncluded);
		
		return _fieldCollectionHashMap;
	}
}
