/*
 * Digester factory that builds one AttributeCollectionHashMap for each matched XML element from
 * its name, mapping and empty-content attributes, with name as the collection id. The digester
 * root must be a Configuration. The first collection built becomes its parameter collection; later
 * ones are only returned to the digester.
 */
package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class AttributeCollectionObjectCreationFactory implements ObjectCreationFactory {

    /**
     * Must be set through setDigester before createObject runs, since createObject reads the root
     * from it.
     */
    private Digester digester;
    
    public Object createObject(Attributes _attributes) throws Exception {
        // An attribute missing from the element yields null from getValue and is stored as null.
        String _name = _attributes.getValue("name");
        String _mapping = _attributes.getValue("mapping");
        String _emptyContent = _attributes.getValue("empty-content");
        Configuration _configuration = (Configuration)digester.getRoot();
        ParameterCollection _parameterCollection = new AttributeCollectionHashMap();
        if (_configuration.getParameterCollection() == null) {
            _configuration.setParameterCollection(_parameterCollection);
        }
        ((AttributeCollectionHashMap)_parameterCollection).setMapping(_mapping);
        ((AttributeCollectionHashMap)_parameterCollection).setEmptyContent(_emptyContent);
        _parameterCollection.setId(_name);
        return _parameterCollection;
    }

    /**
     * Returns the digester.
     * @return Digester
     */
    public Digester getDigester()
    {
        return digester;
    }

    /**
     * Sets the digester.
     * @param digester The digester to set
     */
    public void setDigester(Digester digester)
    {
        this.digester = digester;
    }

}
