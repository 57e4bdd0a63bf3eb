package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * One configured attribute: its name, the mapping it is translated to, and an order kept as text.
 */
public class AttributeParameter extends Parameter {

    private String name = null;
    private String mapping = null;
    private String order = null;
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String _name) {
        this.name = _name;
    }

    /**
     * Returns the order.
     * @return String
     */
    public String getOrder() {
        return order;
    }
    
    /**
     * Returns the order.
     * @return int
     */
    public int getIntOrder() {
        return new Integer(order);
    }

    /**
     * Sets the order.
     * @param _order The order to set
     */
    public void setOrder(String _order) {
        this.order = _order;
    }
    
    /**
     * Returns the mapping.
     * @return String
     */
    public String getMapping() {
        return mapping;
    }

    /**
     * Sets the mapping.
     * @param mapping The mapping to set
     */
    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

}
