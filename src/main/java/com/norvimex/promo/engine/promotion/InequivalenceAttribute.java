package com.norvimex.promo.engine.promotion;

import com.norvimex.promo.engine.elementsets.TransactionElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is designed to support collection of
 * objects different in a given attribute.
 *
 */
public class InequivalenceAttribute {
    private String attribute = null;
    private List valuesIncluded = null;

    public InequivalenceAttribute() {
        valuesIncluded = new ArrayList();
    }

    /**
     * setAttribute
     * Define the attribute who should not be equal between two objects.
     *
     * @param attributeName defines the name of the attribute who should not be equal
     */
    public void setAttribute(String attributeName) {
        attribute = attributeName;
    }

    /**
     * getPartId
     * Get the identifier of given element
     * 
     * @param _element
     * @return String
     */
    public String getPartId(TransactionElement _element) {
    	// With no attribute set, every element gets the same id "null".
    	return (attribute == null) ? "null" : _element.get(attribute).toString();
    }

    /**
     * Can take decides if the parameter element should be included
     * in the collection or not depending on the definition of inequivalence
     * attribute defined in <code>setAttribute</code> method.
     *
     * @param _element Transaction element tested to determine if it can
     * be taken in a collection.
     * @return boolean defines if the element can be included in collection.
     */
    public boolean canTake(TransactionElement _element) {
        // The first element with a given id is recorded and accepted. Later elements with that id
        // are refused until resetValuesAdded is called.
        String partId = getPartId(_element);
        if (!valuesIncluded.contains(partId)) {
            valuesIncluded.add(partId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the attribute is null, canTake accepts only the first element, since all ids are
     * "null".
     */
    public boolean isAttributeNull() {
        return attribute == null;
    }

    /**
     * This must be called before building another collection, or ids taken earlier still block
     * elements.
     */
    public void resetValuesAdded(){
        valuesIncluded.clear();
    }
}
