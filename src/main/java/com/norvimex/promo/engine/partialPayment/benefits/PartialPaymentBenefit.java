package com.norvimex.promo.engine.partialPayment.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.session.DynaBeanFactory;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;

/**
 * Bean that stores tender discount benefit data and with associated behaviour
 *
 */
public class PartialPaymentBenefit implements PromoEngineConstants.BenefitContants {

	/**
	 * Shared across instances, so it is only used for comparison, never as a receiver of
	 * arithmetic.
	 */
	protected static final DecimalNumber DECIMAL_ZERO = new DecimalNumber(0);
	private DynaBean benefitData;
	private List appliedElements = new ArrayList();
	private String promoName;
	private com.norvimex.promo.engine.benefits.Prorater prorater;

	public PartialPaymentBenefit() {
	}

	/**
	 * @return the promoName
	 */
	public String getPromoName() {
		return promoName;
	}

	/**
	 * @param promoName the promoName to set
	 */
	public void setPromoName(String promoName) {
		this.promoName = promoName;
	}

	/**
	 * @return Returns the appliedElements.
	 */
	public List getAppliedElements() {
		return appliedElements;
	}

	/**
	 * @param appliedElements
	 *            The appliedElements to set.
	 */
	public void setAppliedElements(List appliedElements) {
		this.appliedElements = appliedElements;
	}

	/**
	 * @return Returns the benefitData.
	 */
	public DynaBean getBenefitData() {
		return benefitData;
	}

	/**
	 * @param benefitData
	 *            The benefitData to set.
	 */
	public void setBenefitData(DynaBean benefitData) {
		this.benefitData = benefitData;
	}

	/**
	 * This method calculates the benefited amount given the base amount.
	 * @param amount is the base amount of the items
	 * @return a <code>DecimalNumber</code> that represent benefited amount of the holder <code>amount</code>
	 */
	public DecimalNumber getBenefitedAmount(DecimalNumber amount) {

		// The percent is stored as a string such as "10". Dividing by 100 in place turns it into
		// 0.10, so 200 yields 20.
		DecimalNumber percent = new DecimalNumber((String) benefitData.get("percent"));
		percent.div(new DecimalNumber(100));
		return new DecimalNumber(amount).mul(percent);
	}

	/**
	 * This method calculates the base amount as the sum of the balances, capped by a limit.
	 * @param balances are the balances to be added
	 * @param limitAmount is the maximum base amount, zero meaning no limit
	 * @return a <code>DecimalNumber</code> that represent the base amount
	 */
	protected DecimalNumber getBaseAmount(DecimalNumber[] balances, DecimalNumber limitAmount) {

		DecimalNumber baseAmount = new DecimalNumber(0);
		for (int i = 0; i < balances.length; i++) {
			baseAmount.add(balances[i]);
		}
		// A zero limit means no cap.
		if (limitAmount.compareTo(new DecimalNumber(0)) != 0) {
			if (baseAmount.compareTo(limitAmount)>0) {
				baseAmount = new DecimalNumber(limitAmount);
			}
		}
		return baseAmount;
	}

	/**
	 * @return true when benefit is of type discount
	 */
	public boolean isDiscount() {

		return "discount".equals(benefitData.get("percenttype"));
	}

	/**
	 * @return true when benefit is of type surcharge
	 */
	public boolean isSurcharge() {

		return "surcharge".equals(benefitData.get("percenttype"));
	}

	/**
	 * Calculates the tender discount data of this instance of <code>PartialPaymentBenefit</code>
	 * when the corresponding applied elements are presented for a payment amount base
	 * @param balances is the corresponding balance data received from PartialPaymentWorkData 
	 * @param paymentItemAmount is the limit for the base amount
	 * @return the associated tender discount data as a <code>DynaBean</code>
	 * @throws PromoException 
	 */
	public DynaBean calculatePaymentAmount(DecimalNumber[] balances, DecimalNumber paymentItemAmount, String paymentSeq) throws PromoException {

		DecimalNumber baseAmount = getBaseAmount(balances, paymentItemAmount);
		DecimalNumber benefitedAmount = getBenefitedAmount(baseAmount);
		// Base 100 at 10 percent pays 90 for a discount, or 110 for a surcharge. Any other
		// percenttype is treated as a discount.
		DecimalNumber paymentAmount = new DecimalNumber(baseAmount).sub(benefitedAmount);
		if (isSurcharge()) {
			paymentAmount = new DecimalNumber(baseAmount).add(benefitedAmount);
		}
		DynaBean resultBenefitData = buildTenderDiscountData(baseAmount, benefitedAmount, paymentAmount, paymentSeq);
		return resultBenefitData;
	}

	/**
	 * Calculates the tender discount data of this instance of <code>PartialPaymentBenefit</code>
	 * when the corresponding applied elements are presented for a payment amount
	 * @param balances is the corresponding balance data received from PartialPaymentWorkData 
	 * @param paymentAmount is the payment amount
	 * @return the associated tender discount data as a <code>DynaBean</code>
	 * @throws PromoException 
	 */
	public DynaBean calculatePaymentItemAmount(DecimalNumber[] balances, DecimalNumber paymentItemAmount, DecimalNumber paymentAmount, String paymentSeq) throws PromoException {

		// A non-negative payment is grossed up to the item amount it covers: 90 at a 10 percent
		// discount gives 100, and 110 at a 10 percent surcharge gives 100. A negative payment
		// keeps the given paymentItemAmount.
		if (DECIMAL_ZERO.compareTo(paymentAmount) <= 0) {
			DecimalNumber percent = new DecimalNumber((String) benefitData.get("percent"));
			percent.div(new DecimalNumber(100));
			paymentItemAmount = new DecimalNumber(paymentAmount).div(new DecimalNumber(1).sub(percent));
			if (isSurcharge()) {
				paymentItemAmount = new DecimalNumber(paymentAmount).div(new DecimalNumber(1).add(percent));
			}
		}
		return calculatePaymentAmount(balances, paymentItemAmount, paymentSeq);
	}

	protected DynaBean buildTenderDiscountData(DecimalNumber baseAmount, DecimalNumber benefitedAmount, DecimalNumber paymentAmount, String paymentSeq) throws PromoException {
		// Builds a new bean with the tender discount properties added, and sets values only on
		// that new bean.
		DynaBean resultBenefitData = DynaBeanFactory.copyAndAddProperties(benefitData, PARAM_TENDER_DISCOUNT_NEW_PROPERTIES, PARAM_TENDER_DISCOUNT_NEW_PROPERTIES_CLASSES);
		resultBenefitData.set("baseAmount", baseAmount.toString());
		resultBenefitData.set("benefitType", "TenderDiscountBenefit");
		resultBenefitData.set("paymentAmount", baseAmount.toString());
		resultBenefitData.set("benefitedamount", benefitedAmount.toString());
		resultBenefitData.set("itemamount", baseAmount.toString());
		resultBenefitData.set("amount", paymentAmount.toString());
		resultBenefitData.set("tenderseq", paymentSeq);
		return resultBenefitData;
	}

	/**
	 * Each element goes through copy(), and the returned list is separate from appliedElements.
	 */
	public List getAppliedElementsCopy() {
		List resultList = new ArrayList();
		MonetaryBenefitBean appliedLine;
		Iterator iter = appliedElements.iterator();
		while (iter.hasNext()) {
			appliedLine = (MonetaryBenefitBean)iter.next();
			resultList.add(appliedLine.copy());
		}
		return resultList;
	}

	/**
	 * Returns 1-based sequences in list order, with duplicates kept.
	 */
	public int[] getAppliedSequences() {
		int[] resultSeq = new int[appliedElements.size()];
		int i = 0;
		MonetaryBenefitBean benefitedLine;
		Iterator iter = appliedElements.iterator();
		while (iter.hasNext()) {
			benefitedLine = (MonetaryBenefitBean) iter.next();
			resultSeq[i] = benefitedLine.getSeq();
			i++;
		}
		return resultSeq;
	}
}
