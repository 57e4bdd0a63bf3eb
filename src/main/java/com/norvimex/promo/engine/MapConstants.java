/*
 * Holds the map key constant "proraterInstance".
 */
package com.norvimex.promo.engine;

public class MapConstants {

	public static final String PRORATER_INSTANCE = "proraterInstance";
	
	
}
