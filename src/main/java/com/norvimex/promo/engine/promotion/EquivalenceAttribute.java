package com.norvimex.promo.engine.promotion;

import com.norvimex.promo.engine.elementsets.TransactionElement;

/**
 * This class is designed to support collection of
 * objects equivalence.
 *
 */
public class EquivalenceAttribute {
    private String attribute = null;

    /**
     * setAttribute
     * Define the attribute who should be equal between two objects.
     *
     * @param attributeName defines the name of the attribute who should be equal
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
    	// With no attribute set, every element gets the id "null", so all elements count as
    	// equivalent. A null attribute value throws NullPointerException.
    	return (attribute == null) ? "null" : _element.get(attribute).toString();
    }
}
