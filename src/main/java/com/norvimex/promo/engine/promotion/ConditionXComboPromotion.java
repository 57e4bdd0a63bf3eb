/*
 * Evaluates a promotion that splits the transaction into combos and rewards each qualifying combo.
 * The combo factory builds combos one at a time until it returns null, and each combo's elements
 * are sequence-fused. Combos whose condition is false are dropped, after their consumptions are
 * rolled back against the caller's context. Every benefit factory is then applied to every
 * surviving combo, all into one shared SuccessfulPromotionData. The result is true only when at
 * least one combo survives and at least one benefit application returns non-null, and everything
 * is written back onto the work data passed in, which is also returned.
 */
package com.norvimex.promo.engine.promotion;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.EvaluationResult;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.benefits.BenefitFactory;
import com.norvimex.promo.engine.combos.Combo;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/**
 * ConditionXComboPromotion class.
 * Builds combos, keeps only the combos that satisfy the condition
 * and applies the benefits to each of them.
 */
public class ConditionXComboPromotion extends ModularPromotion {

	/**
	 * Evaluates promotion.
	 * 
	 * @param session current session
	 * @param parameterPromotionWorkData promotion work data
	 * @return PromotionWorkData
	 * @throws EvaluationException
	 */
	public PromotionWorkData evaluate(PromoSession session, PromotionWorkData parameterPromotionWorkData) throws EvaluationException{
		
		try{
			Logger logger = session.getEvaluationLog();
			if (logger.isDebugEnabled()){
				logger.debug("BEGINNING PROMOTION EVALUATION: " + getName());
			}
			boolean evaluationResult = false;
			// Identification is set on the caller's work data, which is also the source handed to
			// the combo and the object returned at the end.
			parameterPromotionWorkData.setPromotionName(getName());
			parameterPromotionWorkData.setNro(getNro());
			parameterPromotionWorkData.setCode(getCode());
			parameterPromotionWorkData.setReportParticipants(getReportParticipants());

		// all generated combos from this promotion
			List pwdList = new LinkedList();
			// Without a combo factory no combos are built, so the list stays empty and the
			// evaluation result ends false.
			if (getComboFactory() != null){
				if (logger.isDebugEnabled()){
					logger.debug("BUILDING COMBOS: " + getName());
				}
				Combo myCombo = getComboFactory().createCombo();
				// A single combo object is given the caller's work data and asked repeatedly for
				// its next combo; a null return ends the loop.
				myCombo.setPwd(parameterPromotionWorkData);
				PromotionWorkData pwd = null;
				// create combos
				do{
					pwd = myCombo.buildNextCombo();
					if (pwd != null){
						// Each combo's items, coupons, customers and payments are passed through
						// fusionTicketSeq on their "seq" field, each with its matching element
						// helper, before the combo is stored.
						fusionTicketSeq(pwd, "items", (ElementSessionHelper) SessionHelpers.getSessionHelper("ItemSessionHelper"), "seq");
						fusionTicketSeq(pwd, "coupons", (ElementSessionHelper) SessionHelpers.getSessionHelper("CouponSessionHelper"), "seq");
						fusionTicketSeq(pwd, "customers", (ElementSessionHelper) SessionHelpers.getSessionHelper("CustomerSessionHelper"), "seq");
						fusionTicketSeq(pwd, "payments", (ElementSessionHelper) SessionHelpers.getSessionHelper("PaymentSessionHelper"), "seq");
						pwdList.add(pwd);
					}
				} while(pwd != null);
				
				if (logger.isDebugEnabled()){
					logger.debug("CREATED " + pwdList.size() + " COMBOS: " + getName());
				}
				// True here only if at least one combo was built; when false, the condition filter
				// below is skipped.
				evaluationResult = !pwdList.isEmpty();
			}

			// remove unmatching combos
			if (getCondition() != null && evaluationResult){
				// i counts every combo visited, kept or removed, so the logged index is the
				// 1-based position in the original list; removing the second combo logs [2].
				int i=0;
				boolean evaluationResult1;
				PromotionWorkData pwd;
				for (Iterator iter = pwdList.iterator(); iter.hasNext(); ){
					pwd = (PromotionWorkData) iter.next();
					// The condition is evaluated against each combo's own work data with a fresh,
					// empty participant list.
					evaluationResult1 = getCondition().value(pwd, new ArrayList(), getReportParticipants());
					 if (!evaluationResult1 ){
						 if (logger.isDebugEnabled()){
							 logger.debug("COMBO: [" + (i+1) + "]: Condition evaluation was false. Removing from list of combos.");
						 }
						 // undo the consumptions made by the discarded combo
						 rollbackConsumption(parameterPromotionWorkData, pwd, logger);
						 // Removal goes through the iterator so the traversal stays valid; the
						 // rollback above has already undone this combo's consumptions in the
						 // caller's context.
						 iter.remove();
					 }
					 i++;
				} 
			
			}
			// Recomputed after filtering, so if the condition removed every combo the result
			// becomes false.
			evaluationResult = !pwdList.isEmpty();

			if (evaluationResult){
				if (!pwdList.isEmpty()){
					// Executed is set as soon as any combo survives, even if no benefit later
					// applies and the result ends false.
					parameterPromotionWorkData.setExecuted(true);
				}
				// This one object collects the benefits of every benefit factory across all
				// combos; its report-participants flag is overwritten from each combo in turn.
				SuccessfulPromotionData spd = new SuccessfulPromotionData();
				// apply benefits
				Iterator benefitIterator = getBenefitList().iterator();
				// Becomes true if any single application returns non-null and is never reset
				// between factories.
				boolean aplicate = false;
				while ( benefitIterator.hasNext() ){
					BenefitFactory benefitFactory = (BenefitFactory) benefitIterator.next();
					AbstractBenefit benefit = null;
					PromotionWorkData pwd;
					SuccessfulPromotionData spd2;
					// apply benefit to every generated combo
					Iterator pwdIterator = pwdList.iterator(); 
					if (logger.isDebugEnabled()){
						logger.debug("APPLICATING BENEFITS: " + getName());
					}
					while ( pwdIterator.hasNext() ){
						pwd = (PromotionWorkData) pwdIterator.next();
						spd.setReportParticipants(pwd.getReportParticipants());
						// Each factory creates a new benefit for every combo, bound to that combo
						// and the shared spd.
						benefit = benefitFactory.createBenefit(pwd, spd);
						// apply!
						spd2 = benefit.applicate();
						if (spd2 != null){
							aplicate = true;
						}
					}
					if (logger.isDebugEnabled()){
						logger.debug("BENEFITS APPLIED: " + getName());
					}
				}
				// When no application produced a result, spd is dropped and the evaluation is
				// reported false even though combos survived.
				if (!aplicate){
					spd = null;
				}
				if (spd != null){
					spd.setPromotionName(getName());
					spd.setNro(getNro());
					spd.setCode(getCode());
					spd.setConditionParticipantsList(new ArrayList());
					// The shared spd's fulfilled and applicable benefits are appended to the
					// caller's lists, and spd itself is recorded as a successful promotion.
					parameterPromotionWorkData.getFulfilledBenefitsList().addAll(spd.getFulfilledBenefitsList());
					parameterPromotionWorkData.getMonetaryBenefits().addAll(spd.getApplicableBenefits());
					parameterPromotionWorkData.getSuccessfulPromtionList().add(spd);
				} else {
					evaluationResult = false;
				}
			}
			// A new EvaluationResult replaces any earlier one, marked evaluated with the final
			// logic value.
			parameterPromotionWorkData.setEvaluationResult(new EvaluationResult());
			parameterPromotionWorkData.getEvaluationResult().setEvaluated(true);
			parameterPromotionWorkData.getEvaluationResult().setLogicValue(evaluationResult);
			if (logger.isDebugEnabled()){
				logger.debug("ENDING PROMOTION EVALUATION: " + getName());
			}
			return parameterPromotionWorkData;
		} catch (Exception e){
			// Any exception from combo building, conditions or benefits is wrapped; changes
			// already made to the work data and consumptions are not undone.
			throw new EvaluationException(e);
		}
	}
	
	/**
	 * Rolls back the consumptions of items, payments, coupons and customers
	 * made by a combo, comparing the combo context elements with the
	 * elements of the original context.
	 * 
	 * @param originalContext promotion work data of the original context.
	 * @param comboContext promotion work data of the combo.
	 * @param logger used for logging
	 * @throws PromoException
	 */
	private void rollbackConsumption(PromotionWorkData originalContext, PromotionWorkData comboContext, Logger logger) throws PromoException {
		
		// The consumptions on the items must be rollbacked
		if (logger.isDebugEnabled()) {
			logger.debug("Rollbacking consumptions for items");
		}
		// Items, payments, coupons and customers are rolled back in that order; a missing key in
		// either privateInputData makes getElements fail with a NullPointerException.
		ArrayList comboContextElements = ((ElementCollection) comboContext.getPrivateInputData().get("items")).getElements();
		ArrayList initialContextElements = ((ElementCollection) originalContext.getPrivateInputData().get("items")).getElements();
		ElementSessionHelper helper =  (ElementSessionHelper) SessionHelpers.getSessionHelper("ItemSessionHelper");
		rollbackConsumption(initialContextElements, comboContextElements, helper);
		if (logger.isDebugEnabled()) {
			logger.debug("Finish rollbacking consumptions for items");
		}
		
		// The consumptions on the payments must be rollbacked
		if (logger.isDebugEnabled()) {
			logger.debug("Rollbacking consumptions for payments");
		}
		comboContextElements = ((ElementCollection) comboContext.getPrivateInputData().get("payments")).getElements();
		initialContextElements = ((ElementCollection) originalContext.getPrivateInputData().get("payments")).getElements();
		helper =  (ElementSessionHelper) SessionHelpers.getSessionHelper("PaymentSessionHelper");
		rollbackConsumption(initialContextElements, comboContextElements, helper);
		if (logger.isDebugEnabled()) {
			logger.debug("Finish rollbacking consumptions for payments");
		}
		
		// The consumptions on the coupons must be rollbacked
		if (logger.isDebugEnabled()) {
			logger.debug("Rollbacking consumptions for coupons");
		}
		comboContextElements = ((ElementCollection) comboContext.getPrivateInputData().get("coupons")).getElements();
		initialContextElements = ((ElementCollection) originalContext.getPrivateInputData().get("coupons")).getElements();
		helper =  (ElementSessionHelper) SessionHelpers.getSessionHelper("CouponSessionHelper");
		rollbackConsumption(initialContextElements, comboContextElements, helper);
		if (logger.isDebugEnabled()) {
			logger.debug("Finish rollbacking consumptions for coupons");
		}

		// The consumptions on the customers must be rollbacked
		if (logger.isDebugEnabled()) {
			logger.debug("Rollbacking consumptions for customers");
		}
		comboContextElements = ((ElementCollection) comboContext.getPrivateInputData().get("customers")).getElements();
		initialContextElements = ((ElementCollection) originalContext.getPrivateInputData().get("customers")).getElements();
		helper =  (ElementSessionHelper) SessionHelpers.getSessionHelper("CustomerSessionHelper");
		rollbackConsumption(initialContextElements, comboContextElements, helper);
		if (logger.isDebugEnabled()) {
			logger.debug("Finish rollbacking consumptions for customers");
		}
		
	}
	
	/**
	 * @param initialContextElements array with elements in the initial context
	 * @param comboContextElements array with elements in the current context
	 * @param helper used for the proper element type
	 * @throws PromoException
	 */
	private void rollbackConsumption(ArrayList initialContextElements, ArrayList comboContextElements, ElementSessionHelper helper) throws PromoException{
		String seqField = "seq"; // all element types have the same sequential field name ('seq')
		// An empty combo list leaves every consumption untouched.
		if (!comboContextElements.isEmpty()){
			Iterator comboElementsIter = comboContextElements.iterator();
			while (comboElementsIter.hasNext()) {
				DynaBean elementToRollback = (DynaBean) comboElementsIter.next();
				// seq is stored as a String and parsed, so a non-numeric value throws
				// NumberFormatException.
				Integer elementSeq = new Integer((String) elementToRollback.get(seqField));
				boolean found = false;
				Iterator initialContextElementsIter = initialContextElements.iterator();
				// The scan is linear over the initial context and stops at the first equal seq, so
				// duplicate seqs there receive a single decrement and combo elements with no match
				// are skipped.
				while (initialContextElementsIter.hasNext() && !found) {
					DynaBean initialContextElement = (DynaBean) initialContextElementsIter.next();
					Integer initialElementSeq = new Integer((String) initialContextElement.get(seqField));
					if (initialElementSeq.intValue() == elementSeq.intValue()) {
						found = true;
						helper.decrementConsumedProperty((DataDynaBean)elementToRollback, (DataDynaBean)initialContextElement);
					}
				}
			}
	
		}
	}

	
	/**
	 * @see com.norvimex.promo.engine.promotion.ModularPromotion#setReportParticipants(Boolean)
	 */
	public void setReportParticipants(Boolean reportParticipants) {
		// the given value is ignored; participants are never reported
		super.setReportParticipants(Boolean.FALSE);
	}
	
}
