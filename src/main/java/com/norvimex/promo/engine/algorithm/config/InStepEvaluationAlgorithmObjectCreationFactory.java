package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * This class creates object for step evaluation
 */
public class InStepEvaluationAlgorithmObjectCreationFactory extends DigesterObjectCreationFactory {

    /**
     * creates a StepCollectionHashMap Object.
     * @param _attributes Attributes
     * @return Object
     * @throws Exception
     */
    public Object createObject(Attributes _attributes) throws Exception {
        // The id of the new collection is the name of the XML element being parsed.
        StepCollectionHashMap _stepCollectionHashMap = new StepCollectionHashMap();
        _stepCollectionHashMap.setId(digester.getCurrentElementName());
        return _stepCollectionHashMap;
    }
}
