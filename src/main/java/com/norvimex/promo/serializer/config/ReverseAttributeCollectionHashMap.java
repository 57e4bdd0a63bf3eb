/*
 * Collection whose new parameters swap name and mapping, so entries are keyed by mapping.
 */
package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Parameter;

public class ReverseAttributeCollectionHashMap extends AttributeCollectionHashMap {

    public Parameter createParameter() {
        return new ReverseAttributeParameter();
    }

}
