/*
 * Contract for splitting a benefit across applied elements: an implementation updates balances in
 * the work data and returns one bean per element.
 */
package com.norvimex.promo.engine.partialPayment.benefits;

import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.List;

public interface Prorater {
	public static final String OPTION_PROPORTIONAL_PRORATER = "proportional";
	public static final String OPTION_MORE_EXPENSIVE_FIRST_PRORATER = "most-expensive-first";
	public static final String OPTION_LESS_EXPENSIVE_FIRST_PRORATER = "cheapest-first";

	/**
	 * DefaultProrater treats the last argument as the paid amount, while DefaultProrater1 treats
	 * it as the base to spread.
	 */
	public abstract List prorateBalanceAndBenefitedAmount(PartialPaymentWorkData ppwd, boolean isSurcharge, List appliedElements, DecimalNumber differenceAmount, DecimalNumber baseAmount);

	public abstract String getOptionName();

}
