/*
 * ParameterCollection whose only state is a name, set and read through setName and getName. Each
 * overridden collection method is empty or returns null: addParameter and clear do nothing, and
 * createCondition, createParameter, getAllParameters and getParameter return null.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import java.util.Collection;

/**
 * Class that represents a row.
 * 
 */
public class RowCollection extends ParameterCollection {
    private String name;

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#addParameter(ar.com.retailsolutions.common.configuration.Parameter)
     */
    protected void addParameter(Parameter _parameter) {
    }

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#clear()
     */
    public void clear() {
    }

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#createCondition()
     */
    public Condition createCondition() {
        // Returning null means any code that builds conditions or parameters through this
        // collection receives null instead of an object.
        return null;
    }

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#createParameter()
     */
    public Parameter createParameter() {
        return null;
    }

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#getAllParameters()
     */
    public Collection getAllParameters() {
        // Returns null rather than an empty collection, so a caller that iterates the result has
        // to check for null first.
        return null;
    }

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.ParameterCollection#getParameter(ar.com.retailsolutions.common.configuration.Condition)
     */
    protected Parameter getParameter(Condition _contition) {
        // Every lookup misses, whatever condition is passed.
        return null;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param string The name to set.
     */
    public void setName(String string) {
        this.name = string;
    }
}
