package com.norvimex.promo.engine.benefits;

/**
 * Name and type of dinamic property of the dinamic class for a benefit
 */
public class PropertyDefinition {

    private String name = null;
    private Class classType = null;
    private Object value = null;

    /**
     * Instantiates a new property definition.
     * 
     * @param _name attribute name and name of the dinamic property
     * @param _classType Class type of the dinamic properety
     * @param _value value of the dinamic property
     */
    public PropertyDefinition(String _name, Class _classType, Object _value) {
        // The value is stored as given. Nothing checks it against classType, so callers must keep
        // the two consistent; each setter also changes only its own field.
        name = _name;
        classType = _classType;
        value = _value;
    }

    public Class getClassType() {
        return this.classType;
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setClassType(Class classType) {
        this.classType = classType;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setValue(Object newValue) {
        this.value = newValue;
    }
}
