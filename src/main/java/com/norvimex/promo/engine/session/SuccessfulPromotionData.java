/*
 * Gathers what is needed to notify about one promotion: identifying strings, the evaluation
 * result, lists of fulfilled and applicable benefits and of condition participants, an optional
 * suggest message and a set of option group sequence numbers. Callers fill it through setters and
 * add methods and read it back through getters. The getters hand out the live collections, so
 * changes made through a returned list or set show up in later reads. getOptionGroupsSeqAsString
 * is the one method that derives a value: it renders the sequence set as a sorted, comma-separated
 * string.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.EvaluationResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.beanutils.DynaBean;

/**
 * Class with necessary information to notify about a promotion
 */


public class SuccessfulPromotionData
{
	private String promotionName = null;
	private String nro = null;
	private String code = null;
	private EvaluationResult evaluationResult = null;
	/**
	 * addFulfilledBenefit appends to whichever list this field holds at that moment, so after
	 * setFulfilledBenefitsList the adds go into the caller's list.
	 */
	private List fulfilledBenefitsList = new ArrayList();	
	private List applicableBenefits = new ArrayList();
	

	
	private List conditionParticipantsList = new ArrayList();
	/**
	 * Boxed Boolean that starts false; the setter accepts null, so getReportParticipants may
	 * return null.
	 */
	private Boolean reportParticipants = false;

	/*
	 * Mensaje que sera enviado en "suggest" - Puede ser nulo si no se asigna
	 */
	private String suggestMessage;

	/*
	 * Conjunto de secuenciales de optiongroup
	 */
	private HashSet optionGroupsSeq = new HashSet();
	/*
	 * Retornamos los secuenciales de los optiongroup ordenados y separados por coma
	 */
	public String getOptionGroupsSeqAsString() {
		StringBuffer result = new StringBuffer();
		/*
		 * Agregamos todos los secuenciales en el TreeSet para enviarlos ordenados a la salida
		 */
		TreeSet optionGroupsSet = new TreeSet();
		// Copying into a TreeSet sorts the numbers in natural order; for example {12, 3, 7} gives
		// "3,7,12", and an empty set gives an empty string.
		optionGroupsSet.addAll(this.optionGroupsSeq);
		Iterator iterator = optionGroupsSet.iterator();

		while (iterator.hasNext()) {
			// Each element must be an Integer; another type fails this cast, or fails the TreeSet
			// copy above if the elements cannot be compared.
			Integer seq = (Integer) iterator.next();
			// A comma goes before every number but the first, so the result has no leading or
			// trailing comma.
			if (result.length() > 0)
				result.append(",");
			result.append(seq);
		}

		return result.toString();
	}

	public EvaluationResult getEvaluationResult()
	{
		return evaluationResult;
	}
	
	public String getPromotionName() {
		return promotionName;
	}

	public void setEvaluationResult(EvaluationResult _result)
	{
		evaluationResult = _result;
	}
	
	public void setPromotionName(String _string) {
		this.promotionName = _string;
	}

	public void addFulfilledBenefit(DynaBean _benefit)
	{
		fulfilledBenefitsList.add(_benefit);
	}

	public void addAppplicableBenefit(ApplicableBenefit _applicableBenefit) {
		applicableBenefits.add(_applicableBenefit);
	}
	
	public List getFulfilledBenefitsList()
	{
		return fulfilledBenefitsList;
	}
	
	public List getApplicableBenefits()
	{
		return applicableBenefits;
	}	

	public void setFulfilledBenefitsList(List _list)
	{
		fulfilledBenefitsList = _list;
	}
	
	public void setApplicableBenefits(List _list)
	{
		applicableBenefits = _list;
	}	

	public List getConditionParticipantsList() {
		return conditionParticipantsList;
	}

	public void setConditionParticipantsList(List conditionParticipantsList) {
		this.conditionParticipantsList = conditionParticipantsList;
	}

	public String getNro() {
		return nro;
	}

	public void setNro(String nro) {
		this.nro = nro;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getSuggestMessage() {
		return suggestMessage;
	}

	public void setSuggestMessage(String suggestMessage) {
		this.suggestMessage = suggestMessage;
	}

	public HashSet getOptionGroupsSeq() {
		return optionGroupsSeq;
	}

	public void setOptionGroupsSeq(HashSet suggestSeq) {
		this.optionGroupsSeq = suggestSeq;
	}


	public Boolean getReportParticipants() {
		return reportParticipants;
	}

	public void setReportParticipants(Boolean reportParticipants) {
		this.reportParticipants = reportParticipants;
	}

}
