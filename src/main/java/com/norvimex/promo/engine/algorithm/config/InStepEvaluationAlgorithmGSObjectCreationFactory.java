/*
 * Creates a StepCollectionGSHashMap for the element being parsed, sets its id to the element name
 * and ignores the XML attributes. That map's create later appends the fixed partial-payments step.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class InStepEvaluationAlgorithmGSObjectCreationFactory extends DigesterObjectCreationFactory {
	final static Logger logger = Logger.getLogger(InStepEvaluationAlgorithmGSObjectCreationFactory.class);
	
	/**
     * creates a StepCollectionGSHashMap PartialPayments-GS Object.
     * @param attributes 
     * @return Object 
     * @throws Exception 
     */
    public Object createObject( Attributes attributes ) throws Exception {
    	logger.debug("InStepEvaluationAlgorithmGSObjectCreationFactory");
        // Held as the base type; only the id is set here.
        StepCollectionHashMap _stepCollectionHashMap = new StepCollectionGSHashMap();
        
        _stepCollectionHashMap.setId( digester.getCurrentElementName() );
        return _stepCollectionHashMap;
    }

}
