/*
 * Splits a benefit amount and a paid amount over the applied elements in proportion to each
 * element's original xprice. Each element's share of the payment is subtracted from its item
 * balance in PartialPaymentWorkData. One new MonetaryBenefitBean is returned per element, carrying
 * its share of the benefit and marked as an addition for a surcharge or a deduction otherwise.
 */
package com.norvimex.promo.engine.partialPayment.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultProrater implements Prorater, ItemPropertyNamesConstants {

	private static String optionName = Prorater.OPTION_PROPORTIONAL_PRORATER;

	public DefaultProrater() {
	}

	public String getOptionName() {
		return optionName;
	}

	public List prorateBalanceAndBenefitedAmount(PartialPaymentWorkData ppwd, boolean isSurcharge, List appliedElements, DecimalNumber benefitedAmount, DecimalNumber paidAmount) {

		ArrayList list = new ArrayList(appliedElements.size());
		DecimalNumber acum = new DecimalNumber(0);
		DecimalNumber benefitAcum = new DecimalNumber(0);
		DecimalNumber paymentAcum = new DecimalNumber(0);

		Map xpricesAppliedLines = ppwd.getXprices(appliedElements);;
		DecimalNumber[] xprices = ppwd.getXprices();

		// The base is the sum of the xprices of the distinct applied items, and each coefficient
		// is an amount divided by that base. With xprices of 30 and 70, a benefit of 10 and a
		// payment of 50, the coefficients are 0.1 and 0.5.
		DecimalNumber baseAmount = getBaseAmount(xpricesAppliedLines);
		DecimalNumber coeficient1 = new DecimalNumber(benefitedAmount).div(baseAmount);
		DecimalNumber coeficient2 = new DecimalNumber(paidAmount).div(baseAmount);

		MonetaryBenefitBean element;
		DecimalNumber itemBenefitedAmount;
		DecimalNumber benefitedValue;
		DecimalNumber itemPaidAmount;
		DecimalNumber paymentValue;
		int idx1 = 0;
		while (idx1 < appliedElements.size()) {
			element = (MonetaryBenefitBean) appliedElements.get(idx1);
			DecimalNumber xpriceValue = (DecimalNumber) xpricesAppliedLines.get(new Integer(element.getSeq()));
			acum.add(xpriceValue);
			// Each share is the cumulative amount minus the previous cumulative amount, set to
			// print scale 2 and then re-set from its printed form. In the example, the first
			// element gets a benefit of 3 and a payment of 15, and the second gets 10 minus 3,
			// which is 7, and 50 minus 15, which is 35.
			itemBenefitedAmount = new DecimalNumber(coeficient1).mul(acum);
			itemBenefitedAmount.setPrintScale(2);
			itemBenefitedAmount.setValue(itemBenefitedAmount.toString());
			benefitedValue = new DecimalNumber(itemBenefitedAmount).sub(benefitAcum);
			benefitAcum = itemBenefitedAmount;
			benefitedValue.setPrintScale(2);
			itemPaidAmount = new DecimalNumber(coeficient2).mul(acum);
			itemPaidAmount.setPrintScale(2);
			itemPaidAmount.setValue(itemPaidAmount.toString());
			paymentValue = new DecimalNumber(itemPaidAmount).sub(paymentAcum);
			paymentAcum = itemPaidAmount;
			paymentValue.setPrintScale(2);
			// update the payment work data balance
			ppwd.setItemBalance(element.getSeq(), paymentValue);
			// create a new MonetaryBenefitBean
			MonetaryBenefitBean bean = new MonetaryBenefitBean();
			bean.setValue(benefitedValue);
			bean.setXPriceDifference(bean.getValue());
			bean.setQty(element.getQty());
			bean.setMagnitude(element.getMagnitude());
			// The bean receives the xprice object shared with the work data, whose print scale is
			// changed here.
			DecimalNumber xprice = xprices[element.getSeq()-1];
			xprice.setPrintScale(2);
			bean.setXprice(xprice);
			bean.setSessionBeanID(element.getSessionBeanID());
			bean.setSeq(element.getSeq());
			if (isSurcharge) {
				bean.setMonetaryBenefitType("addition");
			} else {
				bean.setMonetaryBenefitType("deduction");
			}
			list.add(bean);
			idx1++;

		}
		list.trimToSize();
		return list;
	}

	protected DecimalNumber getBaseAmount(Map xpricesAppliedLines) {
		DecimalNumber baseAmount;
		baseAmount = new DecimalNumber(0);
		Iterator iter = xpricesAppliedLines.keySet().iterator();
		while (iter.hasNext()) {
			Integer key = (Integer) iter.next();
			baseAmount.add((DecimalNumber)xpricesAppliedLines.get(key));
		}
		return baseAmount;
	}

}
