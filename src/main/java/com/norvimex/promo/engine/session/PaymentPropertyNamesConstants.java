/*
 * Property names under which the payment session helper reads and writes payment beans, alongside
 * their actual and consumed values.
 */
package com.norvimex.promo.engine.session;

public interface PaymentPropertyNamesConstants extends ElementPropertyNamesConstants {

	String ID = "id";
	String TYPE = "type";
	String PLAN = "plan";
	String AMOUNT = "amount";
	String ITEM_AMOUNT = "itemamount";
	String BALANCE = "balance";	
	String BANK = "bank";
	String INSTALLMENTS = "installments"; 

}
