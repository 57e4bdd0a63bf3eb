/*
 * Defines the string codes for the four kinds of monetary benefit adjustment.
 */
package com.norvimex.promo.engine;

public interface MonetaryBenefitConstants {
	public static final String PERCENTAGE_DISCOUNT="discount";
	public static final String FIXED_DISCOUNT="deduction";
	public static final String CHANGE_PRICE="change";
	public static final String FIXED_ADDITION="addition";
}
