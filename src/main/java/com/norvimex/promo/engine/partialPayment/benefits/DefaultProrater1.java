/*
 * Spreads baseAmount over the applied elements in list order, with each element taking as much of
 * its item balance as the amount still left allows. Each element's benefit uses the same ratio of
 * benefitedAmount to baseAmount. Each portion taken is subtracted from the item's balance in
 * PartialPaymentWorkData, and one MonetaryBenefitBean is returned per element.
 */
package com.norvimex.promo.engine.partialPayment.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class DefaultProrater1 implements Prorater, ItemPropertyNamesConstants {

	private static String optionName = Prorater.OPTION_PROPORTIONAL_PRORATER;

	public DefaultProrater1() {
	}

	public String getOptionName() {
		return optionName;
	}

	public List prorateBalanceAndBenefitedAmount(PartialPaymentWorkData ppwd, boolean isSurcharge, List appliedElements, DecimalNumber benefitedAmount, DecimalNumber baseAmount) {

		ArrayList list = new ArrayList(appliedElements.size());

		DecimalNumber paymentItemAmount = new DecimalNumber(baseAmount);
		DecimalNumber damount = new DecimalNumber(benefitedAmount).div(baseAmount);

		DecimalNumber[] xprices = ppwd.getXprices();
	    // for each applied element
		int idx1;
		for (idx1 = 0; idx1 < appliedElements.size(); idx1++) {

			MonetaryBenefitBean element = (MonetaryBenefitBean) appliedElements.get(idx1);
			DecimalNumber elemBalance = ppwd.getItemBalance(element.getSeq());

			// Takes the smaller of the balance and the amount left. With a base of 100, a benefit
			// of 10 and balances of 60 and 80, the first element takes 60 and gets 6, the second
			// takes the remaining 40 and gets 4, and any later element takes 0.
			if (elemBalance.compareTo(paymentItemAmount) > 0) {// get minimum
				elemBalance = new DecimalNumber(paymentItemAmount);
			}
			paymentItemAmount.sub(elemBalance);
			DecimalNumber itemBenefitedAmount = new DecimalNumber(damount).mul(elemBalance);
	// define new attributes of row
			itemBenefitedAmount.setPrintScale(2);
	// update ppwd balance
			ppwd.setItemBalance(element.getSeq(), elemBalance);
	// create a new MonetaryBenefitBean
			MonetaryBenefitBean bean = new MonetaryBenefitBean();
			bean.setValue(itemBenefitedAmount);
			bean.setXPriceDifference(bean.getValue());
			bean.setQty(element.getQty());
			bean.setMagnitude(element.getMagnitude());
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

		}
		list.trimToSize();
		return list;
	}

}
