package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates the collection for the lists element, identified as "lists"
 * 
 * 
 */
public class ListsCollectionObjectCreationFactory  extends DigesterObjectCreationFactory{

	public Object createObject(Attributes _attributes) throws Exception {

		// Create a new PromotionsCollectionHashMap ParamaterCollection with the
		// priority function
		PromotionsCollectionHashMap _promotionParameterCollectionHashMap = 
			new PromotionsCollectionHashMap();
		// Builds the same collection type as the promotions factory, only under the fixed id
		// "lists".
		_promotionParameterCollectionHashMap.setId("lists");

		// Without the attribute, the class name stays null.
		_promotionParameterCollectionHashMap.setPriorityFunctionClassname(
				_attributes.getValue("priority-function-classname"));
		
		return _promotionParameterCollectionHashMap;
	}
}
