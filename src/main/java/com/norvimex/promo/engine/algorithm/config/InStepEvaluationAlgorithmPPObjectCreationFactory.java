/*
 * Creates a StepCollectionPPHashMap whose id is the current element name, without reading the
 * attributes. The map's create appends the fixed partial-payments step after the configured ones.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

public class InStepEvaluationAlgorithmPPObjectCreationFactory extends DigesterObjectCreationFactory {

	 /**
     * creates a StepCollectionPPHashMap PartialPayments Object.
     * @param attributes 
     * @return Object 
     * @throws Exception 
     */
    public Object createObject( Attributes attributes ) throws Exception {
    	StepCollectionHashMap _stepCollectionHashMap = new StepCollectionPPHashMap();
        
        _stepCollectionHashMap.setId( digester.getCurrentElementName() );
        return _stepCollectionHashMap;
    }

}
