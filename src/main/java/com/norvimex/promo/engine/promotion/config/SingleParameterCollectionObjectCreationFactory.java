/*
 * Creates an empty SingleParameterCollectionHashMap for the current digester element, with the
 * bare element name as its id; the XML attributes are ignored, so no name suffix is added.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import org.xml.sax.Attributes;

/**
 * ObjectCreationFactory para SingleParameterCollection
 * 
 */
public class SingleParameterCollectionObjectCreationFactory
    extends DigesterObjectCreationFactory
{

    /**
     * @param _attributes
     */
    public Object createObject(Attributes _attributes)
        throws Exception
    {
        SingleParameterCollectionHashMap _map = new SingleParameterCollectionHashMap();
        _map.setId(digester.getCurrentElementName());
        return _map;
    }
}
