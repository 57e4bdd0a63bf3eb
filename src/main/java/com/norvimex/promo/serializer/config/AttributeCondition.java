/*
 * Condition carrying only the name that getParameter uses as its lookup key.
 */
package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class AttributeCondition extends Condition {

    private String name = null;
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String _name) {
        this.name = _name;
    }
    
}
