package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import com.norvimex.promo.engine.List;

import org.xml.sax.Attributes;

/**
 * Creates the <list> elements contained in lists collection of promotionLists.
 * The List are determine by an attrDest, attrOri, code, set and value.
 * 
 * 
 */

public class ListObjectCreationFactory extends DigesterObjectCreationFactory {
	
	
	public Object createObject(Attributes attributes) throws Exception {
		
		List list = new List();

		// A missing attribute comes back as null and is stored as null.
		list.setAttrDest(attributes.getValue("attrDest"));
		list.setAttrOri(attributes.getValue("attrOri"));
		list.setCode(attributes.getValue("code"));
		list.setSet(attributes.getValue("set"));
		list.setValue(attributes.getValue("value"));
		// The id is the element's own tag name, not any of its attributes.
		list.setId(digester.getCurrentElementName());	
		
		return list;
	}
}
