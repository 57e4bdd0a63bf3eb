/*
 * Adapts the abstract user promotion to track partial payments by both amount and item amount. The
 * balance hook sets the item amount from the work data's total balance. Consumption reduces both
 * measures on the payment line. The benefit is computed from the item amount, the amount and the
 * sequence together, which differs from the item-amount-only variant.
 */
package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class PartialPaymentsSSPromotion extends PartialPaymentsAbstractUserPromotion {

    public Object clone() throws CloneNotSupportedException {
    	// The clone is a fresh instance, and this object's state is not copied into it.
    	PartialPaymentsSSPromotion newPromo = new PartialPaymentsSSPromotion();
    	return newPromo;
    }

	protected void setPaymentLineBalance(PartialPaymentWorkData ppwd, PaymentDataBean paymentLine) {
		// SS uses the item amount
		paymentLine.setItemAmount(new DecimalNumber(ppwd.getTotalBalance()));
	}

	protected void consume(PaymentDataBean paymentLine, DecimalNumber paidItemAmount, DecimalNumber paidAmount) {
		// SS consumes both the amount and the item amount
		paymentLine.consumeAmount(paidAmount);
		paymentLine.consumeItemAmount(paidItemAmount);
	}

	protected DynaBean calculateBenefit(PaymentDataBean paymentLine, PartialPaymentBenefit benefit, DecimalNumber[] balances) throws PromoException {
		// Unlike the GS variant's calculatePaymentAmount, this call also receives the line's
		// current amount.
		return benefit.calculatePaymentItemAmount(balances, paymentLine.getItemAmount(), paymentLine.getAmount(), paymentLine.getSequence());
	}

}
