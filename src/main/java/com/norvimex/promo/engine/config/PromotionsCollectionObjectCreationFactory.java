package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * Creates the promotions tag with an attribute that is the class name for the promotion priority
 * function
 * <promotions priority-function-classname = "com.companyName.promo.engine.config.ExamplePriorityFunctionImpl">
 */
public class PromotionsCollectionObjectCreationFactory extends
		DigesterObjectCreationFactory {
	


	public Object createObject(Attributes _attributes) throws Exception {

		// Create a new PromotionsCollectionHashMap ParamaterCollection with the
		// priority function
		PromotionsCollectionHashMap _promotionParameterCollectionHashMap = 
			new PromotionsCollectionHashMap();
		// Fixed id, equal to getTagName(). It does not come from any attribute.
		_promotionParameterCollectionHashMap.setId("promotions");

		// Without the attribute, the class name stays null. It is stored as text and not loaded
		// here.
		_promotionParameterCollectionHashMap.setPriorityFunctionClassname(
				_attributes.getValue("priority-function-classname"));
		
		return _promotionParameterCollectionHashMap;
	}
}
