/*
 * Orders transaction elements by the property named in attribute via compareProperty, ascending
 * when incremental is true and reversed otherwise; subclasses set both fields.
 */
package com.norvimex.promo.engine.promotion;

import com.norvimex.promo.engine.elementsets.TransactionElement;

import java.util.Comparator;

/**
 * This is an abstract class defines the order criteria basic implementation.
 *
 */
public abstract class OrderCriteria implements Comparator {
    protected String attribute = null;
    protected boolean incremental;

    public int compare(Object _o1, Object _o2) {
    	
        int _i;
        try {
            _i = ((TransactionElement) _o1).compareProperty(
                    (TransactionElement) _o2, attribute);
        } catch (Exception e) {
            // Any failure, including an argument that is not a TransactionElement, becomes a
            // RuntimeException that drops the cause.
            throw new RuntimeException();
        }
        if (incremental) {
            return _i;
        } else {
            return -_i;
        }
    }
}
