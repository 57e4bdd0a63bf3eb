/*
 * Creates a StepCollectionSSHashMap for the element being parsed and sets its id to the element
 * name; no XML attribute is read.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

public class InStepEvaluationAlgorithmSSObjectCreationFactory extends DigesterObjectCreationFactory {

	 /**
     * creates a StepCollectionSSHashMap SplitSale Object.
     * @param attributes 
     * @return Object 
     * @throws Exception 
     */
    public Object createObject( Attributes attributes ) throws Exception {
    	// Typed as the base StepCollectionHashMap, so only base methods are used here.
    	StepCollectionHashMap _stepCollectionHashMap = new StepCollectionSSHashMap();
        
        _stepCollectionHashMap.setId( digester.getCurrentElementName() );
        return _stepCollectionHashMap;
    }

}
