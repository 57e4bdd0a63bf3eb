/*
 * Declares how a benefit is spread over the selected elements: prorate divides a monetary amount
 * and proratePoints divides points for a non-monetary benefit, and both return the per-element
 * results as an ArrayList. The constants give three strategies a display name and a configuration
 * option key, plus two price keys.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Functionality container to prorate.
 * 
 */
public interface Prorater {

    public static final String NAME_PROPORTIONAL_PRORATER = "PROPORTIONAL";
    public static final String NAME_MORE_EXPENSIVE_FIRST_PRORATER = "MORE EXPENSIVE FIRST";
    public static final String NAME_LESS_EXPENSIVE_FIRST_PRORATER = "LESS EXPENSIVE FIRST";

    /**
     * Option keys in the same order as the display names above: proportional, most expensive
     * first, cheapest first.
     */
    public static final String OPTION_PROPORTIONAL_PRORATER = "proportional";
    public static final String OPTION_MORE_EXPENSIVE_FIRST_PRORATER = "most-expensive-first";
    public static final String OPTION_LESS_EXPENSIVE_FIRST_PRORATER = "cheapest-first";

    public static final String ORIGINAL_PRICE = "original-price";
    public static final String BENEFITED_PRICE = "benefited-price";

    public String getName();

    public String getOptionName();

    /**
     * Prorate the discount Amount what will be apply for calculate the corresponding part for all
     * of the elements at the bargain.
     */
    public ArrayList prorate(List selectedList,
            DecimalNumber bargain,
            DecimalNumber ruteable,
            AbstractBenefit benefitToApply);

    public ArrayList proratePoints(List selectedList,
            DecimalNumber bargain,
            DecimalNumber points,
            NotMonetaryBenefit b);
}
