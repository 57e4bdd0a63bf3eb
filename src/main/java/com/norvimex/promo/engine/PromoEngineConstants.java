/*
 * Gathers constants shared by the promotion engine: a zero DecimalNumber and, in the nested
 * BenefitContants interface, benefit type names and parameter keys grouped by benefit kind.
 */
package com.norvimex.promo.engine;

import com.norvimex.promo.utils.DecimalNumber;

public interface PromoEngineConstants {
	public static final DecimalNumber CERO = new DecimalNumber(0L);

	/**
	 * Keys are grouped by prefix: PARAM_BENEFIT_ keys are common to benefits, while
	 * PARAM_PAYMENT_PLAN_BENEFIT_ and PARAM_TENDER_DISCOUNT_BENEFIT_ keys go with the payment plan
	 * and tender discount benefits.
	 */
	public interface BenefitContants{
		public static final String NEW_PRICE_BENEFIT ="NewPrice";
		public static final String TENDER_DISCOUNT_BENEFIT="TenderDiscountBenefit";
		public static final String FIXED_DISCOUNT_BENEFIT ="FixedDiscount";
		public static final String PERCENTAGE_DISCOUNT ="PercentageDiscount";
		public static final String LOYALTY_BENEFIT ="LoyaltyBenefit";
		public static final String FACTOR_LOYALTY_BENEFIT ="FactorLoyaltyBenefit";
		public static final String COUPON_BENEFIT ="CouponBenefit";
		public static final String PAYMENT_PLAN_BENEFIT ="PaymentPlanBenefit";
		public static final String GIFT_BENEFIT ="GiftBenefit";

		public static final String PARAM_BENEFIT_PRORATION_METHOD = "prorationMethod";
		public static final String PARAM_BENEFIT_BENEFITTYPE = "benefitType";
		public static final String PARAM_BENEFIT_BASE_AMOUNT = "baseAmount";

		public static final String PARAM_PAYMENT_PLAN_BENEFIT_TENDER = "tender";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_BANK = "bank";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_TYPE = "type";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_PLAN = "planId";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_INSTALLMENTS = "installments";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_PERCENT = "percent";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_PERCENT_TYPE = "percenttype";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_OPTION_DISCOUNT = "discount";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_OPTION_SURCHARGE = "surcharge";
		public static final String PARAM_PAYMENT_PLAN_BENEFIT_PAYMENT_AMOUNT = "paymentAmount";

		public static final String PARAM_TENDER_DISCOUNT_BENEFIT_AMOUNT = "benefitedamount";
		public static final String PARAM_TENDER_DISCOUNT_BENEFIT_PIA = "itemamount";
		public static final String PARAM_TENDER_DISCOUNT_BENEFIT_PA = "amount";
		public static final String PARAM_TENDER_DISCOUNT_BENEFIT_PAYMENT_SEQ = "tenderseq";
		public final static String STRING_CLASS_NAME= "java.lang.String";

		/**
		 * Parallel arrays: the property at each index has its class name at the same index in the
		 * array below, so both must keep the same length and order. All four properties are typed
		 * as String.
		 */
		public static final String[] PARAM_TENDER_DISCOUNT_NEW_PROPERTIES = {PARAM_TENDER_DISCOUNT_BENEFIT_AMOUNT, PARAM_TENDER_DISCOUNT_BENEFIT_PIA, PARAM_TENDER_DISCOUNT_BENEFIT_PA,PARAM_TENDER_DISCOUNT_BENEFIT_PAYMENT_SEQ};
		public static final String[] PARAM_TENDER_DISCOUNT_NEW_PROPERTIES_CLASSES ={STRING_CLASS_NAME,STRING_CLASS_NAME,STRING_CLASS_NAME,STRING_CLASS_NAME};
	}
}
