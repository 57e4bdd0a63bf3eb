package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * 
 * ClauseParameterCollectionObjectCreationFactory to create a ClauseParameterCollectionHashMap
 * It sets the id of the collection to the current element name.
 * 
 * Promotion exclusions
 * 
 *
 */
public class ClauseParameterCollectionObjectCreationFactory extends
		DigesterObjectCreationFactory {
		
		public Object createObject(Attributes _attributes) throws Exception {
			
			ClauseParameterCollectionHashMap _clauseParameterCollectionHashMap = 
				new ClauseParameterCollectionHashMap();
			// The id is the tag of the element being parsed, so each element built by this factory
			// gets a collection named after itself.
			_clauseParameterCollectionHashMap.setId(digester.getCurrentElementName());
			
			return _clauseParameterCollectionHashMap;
		}
		
}
