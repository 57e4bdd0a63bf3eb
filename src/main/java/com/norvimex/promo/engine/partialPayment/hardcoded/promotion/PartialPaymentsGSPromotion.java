/*
 * Adapts the abstract user promotion to track partial payments by item amount alone. The balance
 * hook loads the work data's total balance into the line's item amount. The benefit hook computes
 * a payment amount from that item amount and the line's sequence. The consume hook then deducts
 * only the paid item amount.
 */
package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class PartialPaymentsGSPromotion extends PartialPaymentsAbstractUserPromotion {

	protected void setPaymentLineBalance(PartialPaymentWorkData ppwd, PaymentDataBean paymentLine) {
		// GS uses the item amount
		paymentLine.setItemAmount(new DecimalNumber(ppwd.getTotalBalance()));
	}

	protected void consume(PaymentDataBean paymentLine, DecimalNumber paidItemAmount, DecimalNumber paidAmount) {
		// The paidAmount argument is not applied, so the line's plain amount stays as it was.
		paymentLine.consumeItemAmount(paidItemAmount);
	}

	protected DynaBean calculateBenefit(PaymentDataBean paymentLine, PartialPaymentBenefit benefit, DecimalNumber[] balances) throws PromoException {
		// Only the item amount and sequence go to the benefit, not the line's amount.
		return benefit.calculatePaymentAmount(balances, paymentLine.getItemAmount(), paymentLine.getSequence());
	}

    public Object clone() throws CloneNotSupportedException {
    	// A new instance is returned, so no field of this object is carried into the clone.
    	PartialPaymentsGSPromotion newPromo = new PartialPaymentsGSPromotion();
    	return newPromo;
    }

}
