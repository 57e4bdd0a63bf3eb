package com.norvimex.promo.engine.promotion;

/**
 * MoreExpensiveFirst class.
 * Defines a order criteria function who compares two objects in order
 * to allow collection ordering of beans by more expensive first.
 *
 */
public class MoreExpensiveFirst extends OrderCriteria {

    /**
     * Clearing the incremental flag reverses the comparison, which sorts by unit price in
     * descending order.
     */
    public MoreExpensiveFirst() {
        this.incremental = false;
        this.attribute = "unitprice";
    }
}
