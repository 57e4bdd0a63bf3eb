/*
 * Short codes for comparison operators: equal, different, lower, greater and the two or-equal
 * forms.
 */
package com.norvimex.promo.engine.session;

public interface ComparisonConstants
{
    String EQUAL = "E";
    String DIFFERENT = "D";
    String LOWER = "L";
    String GREATER = "G";
    String LOWER_OR_EQUAL = "LE";
    String GREATER_OR_EQUAL = "GE";
}
