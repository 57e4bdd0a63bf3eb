/*
 * Property names that item beans are read and written under; the value of the type property is
 * compared with the xprice and magnitude names to pick how a new item is set up.
 */
package com.norvimex.promo.engine.session;

/**
 *	Constantes (nombres de propiedades (tags)) particulares usadas por una clase ItemList.
 */
public interface ItemPropertyNamesConstants extends ElementPropertyNamesConstants {

	String MAGNITUDE = "magnitude";
	String XPRICE = "xprice";
	String POINTS = "points";		
	String ORIGINAL_XPRICE = "originalXprice";
	String QTY = "qty";
	String TYPE = "type";
	String CODE = "code";	
	String DEPT = "level1";	
	String FAMILIY = "level2";
	String BRAND = "brand";
	String SUPPLIER = "supplier";
	String CATEGORY = "level3";
	String UNITPRICE = "unitprice";
	String MODIFIED_AMOUNT = "modifiedAmount";
	String DISCOUNTABLE= "discountable";

}
