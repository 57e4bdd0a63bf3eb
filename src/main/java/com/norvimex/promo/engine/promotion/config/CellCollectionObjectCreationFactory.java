/*
 * Creates a CellCollectionHashMap whose order comes from the element's order attribute and whose
 * id is the element name joined to that order by a hyphen, so element c with order 2 gets id c-2.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

public class CellCollectionObjectCreationFactory extends DigesterObjectCreationFactory {

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception {
		CellCollectionHashMap _cellCollectionHashMap = new CellCollectionHashMap();
		_cellCollectionHashMap.setOrder(_attributes.getValue("order"));				
		_cellCollectionHashMap.setId(digester.getCurrentElementName() + "-" +  _attributes.getValue("order"));
		return _cellCollectionHashMap;
	}
}
