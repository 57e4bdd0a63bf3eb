/*
 * Contract for choosing which payment-plan benefits may apply to one payment line.
 */
package com.norvimex.promo.engine.partialPayment.filter;

import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;

import java.util.List;

public interface IPaymentPlanFilter {
    
    List filterPaymentPlanBenefit(PaymentDataBean paymentLine,List paymentPlanBenefitList);

}
