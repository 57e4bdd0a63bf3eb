/*
 * Keeps a running balance for each item of a ticket while partial payments and payment-plan
 * benefits are applied. The constructor sizes two arrays, fills them with each item's xprice, adds
 * those prices into totalBalance, and collects a PartialPaymentBenefit for each fulfilled
 * PaymentPlanBenefit with a nonzero percent. Balances then go down in one of two ways:
 * setPaidAmount spreads a payment over all items in proportion to their balances, or a Prorater
 * calls setItemBalance once per sequence. Callers read balances back by sequence, while xprices
 * keeps the original prices.
 */
package com.norvimex.promo.engine.partialPayment;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.ItemDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.TicketDataBean;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;
import com.norvimex.promo.engine.partialPayment.benefits.Prorater;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PartialPaymentWorkData implements PromoEngineConstants.BenefitContants {

	private List ticketPayments = new ArrayList();
	private List ticketItems = new ArrayList();
	private List paymentPlanBenefits = new ArrayList();
	private List successfulPromotionList = new ArrayList();
	/**
	 * Indexed by sequence minus one; a slot whose sequence belongs to no item stays null.
	 */
	private DecimalNumber[] itemsBalance;
	/**
	 * Original item prices, indexed like itemsBalance; getXprices hands out this array itself.
	 */
	private DecimalNumber[] xprices;
	private DecimalNumber totalBalance = new DecimalNumber(0);

	public PartialPaymentWorkData() {
	}

	/**
	 * Updates the balance of an item .
	 * Called from the prorater, to update the resulting payment by item.
	 * @param seq is the index of the item
	 * @param alreadyPaid is the amount paid by the item
	 */
	public void setItemBalance(int seq, DecimalNumber alreadyPaid) {

		// Sequences are 1-based, so sequence 3 updates slot 2; the same amount also comes off
		// totalBalance so the total stays in step with the items.
		itemsBalance[seq-1] = itemsBalance[seq-1].sub(alreadyPaid);
		totalBalance.sub(alreadyPaid);
	}

	/**
	 * Sets the paid amount to be distributed among the items
	 * @param paidAmount is the amount to be distributed
	 * @return the amount of the payment allocated at items
	 */
	public DecimalNumber setPaidAmount(DecimalNumber paidAmount) {

		// The balance before the payment is kept because the proration below divides by it.
		DecimalNumber oldBalance = new DecimalNumber(totalBalance);
		DecimalNumber resultPaidAmount = paidAmount;
		// A payment at or above the balance is capped: with balance 50 and payment 80, only 50 is
		// allocated and returned and the balance becomes 0; with payment 30 the balance becomes 20
		// and 30 is returned.
		if (totalBalance.compareTo(paidAmount) <=0) {
			resultPaidAmount = new DecimalNumber(totalBalance);
			totalBalance = new DecimalNumber(0);
		} else {
			totalBalance.sub(paidAmount);
		}
		// Skipping proration when nothing was owed keeps a zero out of the divisor in
		// prorateProportionally.
		if (oldBalance.compareTo(new DecimalNumber(0)) != 0) {
			prorateInTicket(oldBalance, resultPaidAmount, getProrationMethod());
		}

		return resultPaidAmount;
	}

	/**
	 * Subclasses may override this; prorateInTicket acts only on the proportional option and does
	 * nothing for any other value.
	 */
	protected String getProrationMethod() {
		return Prorater.OPTION_PROPORTIONAL_PRORATER;
	}

	protected void prorateInTicket(DecimalNumber balance, DecimalNumber paidAmount, String prorationMethod) {

		if (Prorater.OPTION_PROPORTIONAL_PRORATER.equals(prorationMethod)) {
			prorateProportionally(balance, paidAmount);
		}
	}

	/**
	 * Each share is the coefficient times the cumulative balance, minus what earlier items got.
	 * With balance 100, payment 40 and items of 30 and 70, the coefficient is 0.4, so the first
	 * item gets 12 and the second gets 40 minus 12, which is 28.
	 */
	private void prorateProportionally(DecimalNumber balance, DecimalNumber paidAmount) {
		DecimalNumber acum = new DecimalNumber(0);
		DecimalNumber paymentAcum = new DecimalNumber(0);
		DecimalNumber coeficientPaid = new DecimalNumber(paidAmount).div(balance);
		for (int i = 0; i < itemsBalance.length; i++) {
			if (itemsBalance[i] == null) {
				continue;
			}
			acum.add(itemsBalance[i]);
			DecimalNumber itemPaidAmount = new DecimalNumber(coeficientPaid).mul(acum);
			DecimalNumber paymentValue = new DecimalNumber(itemPaidAmount).sub(paymentAcum);
			paymentAcum = itemPaidAmount;
			paymentValue.setPrintScale(2);
			itemsBalance[i].sub(paymentValue);
		}
	}

	/**
	 * @return Returns the paymentPlanBenefits.
	 */
	public List getPaymentPlanBenefits() {
		return paymentPlanBenefits;
	}

	/**
	 * @return Returns the ticketPayments.
	 */
	public List getTicketPayments() {
		return ticketPayments;
	}

	/**
	 * @return Returns the totalBalance.
	 */
	public DecimalNumber getTotalBalance() {
		return totalBalance;
	}

	/**
	 * @return Returns the ticketItems.
	 */
	public List getTicketItems() {
		return ticketItems;
	}

	/**
	 * @param ticketItems The ticketItems to set.
	 */
	protected void setTicketItems(List ticketItems, int sequenceSize) {
		this.ticketItems = ticketItems;
		xprices = new DecimalNumber[sequenceSize];
		itemsBalance = new DecimalNumber[sequenceSize];
		Iterator iter = ticketItems.iterator();
		while (iter.hasNext()) {
			ItemDataBean itemLine = (ItemDataBean) iter.next();
			// The slot is sequence minus one, so each item sequence must fall between 1 and
			// sequenceSize.
			int seqNumber = Integer.parseInt(itemLine.getSequence())-1;
			// Separate copies are made so that reducing a balance leaves the price in xprices
			// unchanged.
			itemsBalance[seqNumber] = new DecimalNumber(itemLine.getXPrice());
			xprices[seqNumber] = new DecimalNumber(itemLine.getXPrice());
			totalBalance.add(itemLine.getXPrice());
		}
	}

	public PartialPaymentWorkData(PromotionWorkData pwd, TicketDataBean ticketDataBean) {

		//calculate sequence size
		int sequenceSize = 0;
		// The size is the sum of the highest sequence in each non-empty group, as ordered by
		// LineComparator; slots for sequences that are not items stay null.
		Comparator lineComparator = new LineComparator();
		if (!ticketDataBean.getItems().isEmpty()) {
			sequenceSize += Integer.parseInt(((ElementDataBean) Collections.max(ticketDataBean.getItems(), lineComparator)).getSequence());
		}
		if (!ticketDataBean.getCoupons().isEmpty()) {
			sequenceSize += Integer.parseInt(((ElementDataBean) Collections.max(ticketDataBean.getCoupons(), lineComparator)).getSequence());
		}
		if (!ticketDataBean.getPayments().isEmpty()) {
			sequenceSize += Integer.parseInt(((ElementDataBean) Collections.max(ticketDataBean.getPayments(), lineComparator)).getSequence());
		}
		if (!ticketDataBean.getCustomers().isEmpty()) {
			sequenceSize += Integer.parseInt(((ElementDataBean) Collections.max(ticketDataBean.getCustomers(), lineComparator)).getSequence());
		}
		if (!ticketDataBean.getEvents().isEmpty()) {
			sequenceSize += Integer.parseInt(((ElementDataBean) Collections.max(ticketDataBean.getEvents(), lineComparator)).getSequence());
		}

		setTicketItems((List)ticketDataBean.getItems(), sequenceSize);
		this.ticketPayments = (List)ticketDataBean.getPayments();

		this.successfulPromotionList = pwd.getSuccessfulPromtionList();
		initializePaymentPlanBenefits();
	}

	protected void initializePaymentPlanBenefits() {
		Iterator iter = successfulPromotionList.iterator();
		while (iter.hasNext()) {
			SuccessfulPromotionData successfulPromo = (SuccessfulPromotionData)iter.next();
			ApplicableBenefit ab;
			DataDynaBean benefitData;
			// Applicable and fulfilled benefits are paired by position; when the applicable
			// benefit at position i does not carry order i, the one with order i is looked up
			// instead.
			for (int i=0; i < successfulPromo.getApplicableBenefits().size();i++) {
				ab = (ApplicableBenefit) successfulPromo.getApplicableBenefits().get(i);
				benefitData = (DataDynaBean) successfulPromo.getFulfilledBenefitsList().get(i);
				if (ab.getBenefitOrderInPromotion().intValue() != i) {
					ab = findApplicableBenefit(successfulPromo.getApplicableBenefits(), i);
				}
				if (isPaymentPlanBenefit(benefitData)) {
					paymentPlanBenefits.add(buildPartialPaymentBenefit(successfulPromo.getPromotionName(), ab, benefitData));
				}
			}
		}
	}

	/**
	 * Retrieves the applicable benefit for a fulfilled benefit given the fulfilled benefit position.
	 * @param applicableBenefitsList
	 * @param i
	 * @return the corresponding applicable benefit
	 */
	protected ApplicableBenefit findApplicableBenefit(List applicableBenefitsList, int i) {

		// Returns null when no benefit in the list has order i.
		ApplicableBenefit resultAb = null;

		Iterator iter = applicableBenefitsList.iterator();
		while (iter.hasNext()) {
			ApplicableBenefit ab = (ApplicableBenefit) iter.next();
			if (ab.getBenefitOrderInPromotion().intValue() == i) {
				return ab;
			}
		}
		return resultAb;
	}

	/**
	 * @param benefitData
	 * @return True when benefitData is a PaymentPlanBenefit
	 */
	protected boolean isPaymentPlanBenefit(DataDynaBean benefitData) {
		try {
			String benefitType = (String)benefitData.get("benefitType");
			DecimalNumber percent = new DecimalNumber((String) benefitData.get("percent"));
			// Requires both the PaymentPlanBenefit type and a nonzero percent; an
			// IllegalArgumentException raised while reading or parsing the fields counts as false.
			return "PaymentPlanBenefit".equals(benefitType) && (new DecimalNumber(0)).compareTo(percent) != 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	protected PartialPaymentBenefit buildPartialPaymentBenefit(String promoName, ApplicableBenefit ab, DataDynaBean benefitData) {
		PartialPaymentBenefit ppbenef = new PartialPaymentBenefit();
		ppbenef.setAppliedElements(ab.getMonetaryBenefitBeanList());
		ppbenef.setBenefitData(benefitData);
		ppbenef.setPromoName(promoName);
		return ppbenef;
	}

	/**
	 * Sums current balances, not prices, for 1-based sequences, and a repeated sequence is counted
	 * each time.
	 */
	public DecimalNumber getBaseAmount(int[] appliedSequences) {
		DecimalNumber balance = new DecimalNumber(0);
		for (int i = 0; i < appliedSequences.length; i++) {
			balance.add(itemsBalance[appliedSequences[i]-1]);
		}
		return balance;
	}

	public DecimalNumber[] getBalances(int[] sequences) {

		// Each balance is copied, so changing a returned value leaves itemsBalance as it was.
		DecimalNumber[] result = new DecimalNumber[sequences.length];
		for (int i = 0; i < sequences.length; i++) {
			result[i] = new DecimalNumber(itemsBalance[sequences[i] - 1]);
		}

		return result;
	}

	/**
	 * DefaultProrater sets the print scale on these shared elements and passes them to new beans.
	 */
	public DecimalNumber[] getXprices() {
		return xprices;
	}

	public DecimalNumber getItemBalance(int sequence) {
		// For a sequence outside the array, this prints the stack trace and returns null instead
		// of throwing.
		try {
			return new DecimalNumber(itemsBalance[sequence - 1]);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sums original xprices, not balances. Only the first item matching each applied element
	 * counts, an unmatched element adds nothing, and a repeated element adds again.
	 */
	public DecimalNumber getBaseAmount(List appliedElements) {
		DecimalNumber baseAmount = new DecimalNumber(0);
		Iterator iter = appliedElements.iterator();
		while (iter.hasNext()) {
			MonetaryBenefitBean appliedLine = (MonetaryBenefitBean) iter.next();
			boolean found = false;
			Iterator iterator = ticketItems.iterator();
			while (iterator.hasNext() && !found) {
				ItemDataBean itemLine = (ItemDataBean)iterator.next();
				if ((new Integer(itemLine.getSequence())).intValue() == appliedLine.getSeq()) {
					baseAmount.add(itemLine.getXPrice());
					found = true;
				}
			}
		}
		return baseAmount;
	}

	/**
	 * This local map hides the field; since it is keyed by sequence, repeated applied elements
	 * collapse into one entry, and unmatched ones get no entry.
	 */
	public Map getXprices(List appliedElements) {
		Map xprices = new HashMap();
		Iterator iter = appliedElements.iterator();
		while (iter.hasNext()) {
			MonetaryBenefitBean appliedLine = (MonetaryBenefitBean) iter.next();
			boolean found = false;
			Iterator iterator = ticketItems.iterator();
			while (iterator.hasNext() && !found) {
				ItemDataBean itemLine = (ItemDataBean)iterator.next();
				int seq = (new Integer(itemLine.getSequence())).intValue(); 
				if (seq == appliedLine.getSeq()) {
					xprices.put(new Integer(seq), new DecimalNumber(itemLine.getXPrice()));
					found = true;
				}
			}
		}
		return xprices;
	}
}
