package com.norvimex.promo.engine.promotion;

/**
 * LessExpensiveFirst class.
 * Defines a order criteria function who compares two objects in order
 * to allow collection ordering of beans by less expensive first.
 *
 */
public class LessExpensiveFirst extends OrderCriteria {

    /**
     * Sorts by unit price in ascending order.
     */
    public LessExpensiveFirst() {
        this.incremental = true;
        this.attribute = "unitprice";
    }
}
