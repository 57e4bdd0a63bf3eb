/*
 * Creates a TableCollection for the current digester element, with the element name as its id and
 * no attributes read; the collection it returns holds no parameters.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * ObjectCreationFactory para TableCollection
 * 
 */
public class TableCollectionObjectCreationFactory
    extends DigesterObjectCreationFactory
{

    /**
     * @param _attributes
     */
    public Object createObject(Attributes _attributes)
        throws Exception
    {
        TableCollection _tableCollection = new TableCollection();
        _tableCollection.setId(digester.getCurrentElementName());
        return _tableCollection;
    }
}
