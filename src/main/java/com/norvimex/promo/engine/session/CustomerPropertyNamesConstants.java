/*
 * Names of the customer bean properties read by the customer session helper, adding to the
 * inherited element property names.
 */
package com.norvimex.promo.engine.session;

public interface CustomerPropertyNamesConstants
	extends ElementPropertyNamesConstants {

    public static final String	ID					= "id";
    public static final String	TYPE        		= "type";
    public static final String	QTY					= "qty"; 
    public static final String	REMAINING_AMOUNT	= "remainingAmount";
    public static final String	POINTS				= "points";
}
