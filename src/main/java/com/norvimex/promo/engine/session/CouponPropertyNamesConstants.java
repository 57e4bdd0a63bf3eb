/*
 * Property names for coupon beans: id, quantity, type and amount.
 */
package com.norvimex.promo.engine.session;

public interface CouponPropertyNamesConstants extends ElementPropertyNamesConstants
{
    String ID = "id";
    String QTY = "qty";
    String TYPE = "type";
    String AMOUNT = "amount";
}
