/*
 * Builds a ReverseAttributeCollectionHashMap the way the parent does, but with roles swapped: the
 * mapping attribute becomes the id and the name attribute becomes the mapping. For example,
 * name="a" mapping="b" gives id b and mapping a. The first collection still becomes the
 * Configuration's parameter collection only when none is set.
 */
package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import org.xml.sax.Attributes;

public class ReverseAttributeCollectionObjectCreationFactory extends AttributeCollectionObjectCreationFactory {

    /**
     * @see org.apache.commons.digester.ObjectCreationFactory#createObject(org.xml.sax.Attributes)
     */
    public Object createObject(Attributes _attributes) throws Exception {
        String _name = _attributes.getValue("name");
        String _mapping = _attributes.getValue("mapping");
        String _emptyContent = _attributes.getValue("empty-content");
        // Reads the digester stored by the parent's setDigester.
        Configuration _configuration = (Configuration)super.getDigester().getRoot();
        ParameterCollection _parameterCollection = new ReverseAttributeCollectionHashMap();
        if (_configuration.getParameterCollection() == null) {
            _configuration.setParameterCollection(_parameterCollection);
        }
        ((AttributeCollectionHashMap)_parameterCollection).setMapping(_name);
        ((AttributeCollectionHashMap)_parameterCollection).setEmptyContent(_emptyContent);
        _parameterCollection.setId(_mapping);
        return _parameterCollection;
    }

}
