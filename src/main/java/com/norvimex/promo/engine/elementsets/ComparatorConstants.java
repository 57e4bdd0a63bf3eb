/*
 * Names the comparison operators as string constants: "=" is the default, plus greater-than,
 * less-than, into and distinct.
 */
package com.norvimex.promo.engine.elementsets;

public interface ComparatorConstants {

	public static final String COMPARATOR_DEFAULT = "=";
	public static final String COMPARATOR_GREATER_THAN = "GreaterThan";
	public static final String COMPARATOR_LESS_THAN = "LessThan";
	public static final String COMPARATOR_INTO = "Into";
	public static final String COMPARATOR_DISTINCT = "Distinct";	

}
