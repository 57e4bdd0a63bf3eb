/*
 * Builds a ContractCollectionHashMap from one configuration element, copying its name, classname
 * and description attributes onto it.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates contract collections from the element attributes,
 * identified by their class name.
 */
public class ContractCollectionObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	public ContractCollectionObjectCreationFactory()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception
	{
		String _name = _attributes.getValue("name");
		String _classname = _attributes.getValue("classname");
		String _description = _attributes.getValue("description");
		ContractCollectionHashMap _contractCollectionHashMap = 
			new ContractCollectionHashMap();
		// The classname attribute is used twice, as the collection's id and as its class name. Two
		// contracts with the same classname therefore get the same id, and a missing classname
		// leaves both values null.
		_contractCollectionHashMap.setId(_classname);
		_contractCollectionHashMap.setName(_name);
		_contractCollectionHashMap.setDescription(_description);
		_contractCollectionHashMap.setClassname(_classname);
		
		return _contractCollectionHashMap;
	}
}
