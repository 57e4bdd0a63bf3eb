/*
 * Turns one configuration element into a ContentCollectionHashMap by copying four attributes onto
 * it: identifier becomes the id, and root-collection, collection-class and helper-classname fill
 * the matching fields.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates content collections from the element attributes.
 */
public class ContentCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public ContentCollectionObjectCreationFactory()
	{
		super();
	}
	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		// getValue returns null for an absent attribute, so a missing attribute leaves the
		// matching value null instead of failing here; for example, an element with only
		// identifier="x" yields id x and three null fields.
		String _identifierString = _attributes.getValue("identifier");
		String _collectionNameString = _attributes.getValue("root-collection");
		String _collectionClassString = _attributes.getValue("collection-class");
		String _helperNameString = _attributes.getValue("helper-classname");
		
		ContentCollectionHashMap _contentCollectionHashMap = 
			new ContentCollectionHashMap ();
		_contentCollectionHashMap.setId(_identifierString);
		_contentCollectionHashMap.setRootCollection(_collectionNameString);
		_contentCollectionHashMap.setCollectionClassName(_collectionClassString);
		_contentCollectionHashMap.setHelperClassname(_helperNameString);
		
		return _contentCollectionHashMap;
	}
    
}
