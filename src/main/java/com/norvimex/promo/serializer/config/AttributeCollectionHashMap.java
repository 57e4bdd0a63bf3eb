/*
 * Keeps AttributeParameter entries in the inherited parameterHashMap, keyed by name, and adds a
 * collection-level mapping and empty-content value that the creation factories fill in.
 * createParameter and createCondition supply the attribute types. getParameter turns an
 * AttributeCondition into the parameter stored under the same name. A Parameter of any other type
 * is not stored, and a lookup with any other Condition type returns null, because the
 * ClassCastException is caught and ignored.
 */
package com.norvimex.promo.serializer.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

public class AttributeCollectionHashMap extends ParameterCollectionHashMap {

    private String mapping = null;
    private String emptyContent = null;
    
    /**
     * The key is whatever getName returns when this is called, so the name must be set first; a
     * ReverseAttributeParameter therefore lands under the value given to its setMapping.
     */
    public void addParameter(Parameter _parameter) {
        try{
            AttributeParameter _attributeParameter = (AttributeParameter)_parameter;
            parameterHashMap.put(_attributeParameter.getName(), _attributeParameter);
        } catch ( ClassCastException cce ) {  }        
    }
    
    public Parameter createParameter() {
        return new AttributeParameter();
    }

    public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;
        try {
            AttributeCondition _attributeCondition = (AttributeCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_attributeCondition.getName());
        } catch (ClassCastException cce) {  }
        return _parameter;
    }

    public Condition createCondition() {
        return new AttributeCondition();
    }

    public String getTagName() {
        return "element";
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

    /**
     * Returns the emptyContent.
     * @return String
     */
    public String getEmptyContent()
    {
    	return emptyContent;
    }

    /**
     * Sets the emptyContent.
     * @param emptyContent The emptyContent to set
     */
    public void setEmptyContent(String emptyContent)
    {
    	this.emptyContent = emptyContent;
    }

}
