/*
 * For each matched configuration element, builds an empty FieldParameterCollectionHashMap whose id
 * is always the fixed string "benefits", whatever the element's name or attributes.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates the field parameter collection for benefits.
 */
public class BenefitsFieldParameterCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public BenefitsFieldParameterCollectionObjectCreationFactory()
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
		// The id is fixed rather than read from the attributes, so every collection made here
		// shares the same id.
		_fieldParameterCollectionHashMap.setId("benefits");
		
		return _fieldParameterCollectionHashMap;
	}

}
