/*
 * Builds a RowCollection for the XML element the digester is on, naming it from the element's name
 * attribute and giving it an id of element name, hyphen, name attribute.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/**
 * ObjectCreationFactory para RowCollection
 * 
 */
public class RowCollectionObjectCreationFactory
    extends DigesterObjectCreationFactory
{

    /**
     * @param _attributes
     */
    public Object createObject(Attributes _attributes)
        throws Exception
    {
        RowCollection _rowCollection = new RowCollection();
        _rowCollection.setName(_attributes.getValue("name"));
        // For example, element rows with name="a" gives id "rows-a"; a missing name attribute
        // makes getValue return null, which StringBuffer appends as "null".
        _rowCollection.setId(
            new StringBuffer()
                .append(digester.getCurrentElementName())
                .append("-")
                .append(_attributes.getValue("name"))
                .toString());
        return _rowCollection;
    }
}
