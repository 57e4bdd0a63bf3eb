/*
 * Crosses AttributeParameter's setters: setName stores into mapping and setMapping into name,
 * while the getters read the parent fields unchanged.
 */
package com.norvimex.promo.serializer.config;

public class ReverseAttributeParameter extends AttributeParameter {

    public String getMapping() {
        return super.getMapping();
    }
    
    public String getName() {
        return super.getName();
    }
    
    public void setMapping(String mapping) {
        super.setName(mapping);
    }
    
    public void setName(String _name) {
        super.setMapping(_name);
    }
    
}
