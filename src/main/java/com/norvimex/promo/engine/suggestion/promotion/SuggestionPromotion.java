/*
 * Promotion used to decide whether a promotion should be suggested for ticket lines, not to apply
 * it. suggest walks each SuggestionWorkData and takes the first line of its input data. It matches
 * that line against the inclusion set factories and then the exclusion ones, checks the condition,
 * and records a SuggestionData, keyed by the promotion name, in the shared resultContext together
 * with the line's seq. suggestPerType skips lines and only matches the session's filter type
 * against the inclusion sets. Both run only when the engine asks for suggestions or the suggest
 * field is "always", and both cast the session to the suggestion PromoSession.
 */
package com.norvimex.promo.engine.suggestion.promotion;

import com.norvimex.promo.engine.conditions.EvaluationCondition;
import com.norvimex.promo.engine.elementsets.TicketSetFactory;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.suggestion.PromoEngine;
import com.norvimex.promo.engine.suggestion.Promotion;
import com.norvimex.promo.engine.suggestion.session.SuggestionData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.SuggestionException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

public class SuggestionPromotion implements Promotion {
	private String name;
	/**
	 * Inclusion set factories; a line qualifies when any one of them matches.
	 */
	private Map elementSetMap = new HashMap();
	/**
	 * Exclusion set factories; a match against any of them vetoes a line that the inclusions
	 * accepted.
	 */
	private Set notElementSet = new HashSet();
	/**
	 * "always", in any case, makes the promotion suggest even when engineSuggest is false.
	 */
	private String suggest = null;
	private String descriptor = null;
	private EvaluationCondition condition;
	private List benefitList;

	/**
	 * resultContext is changed in place and returned. Any exception is logged and rethrown wrapped
	 * in a SuggestionException.
	 */
	public SuggestionWorkData suggest(PromoSession session, List suggestionWorkDataList, boolean engineSuggest, SuggestionWorkData resultContext)	throws SuggestionException {
		Logger logger = session.getEvaluationLog();

		try {
			if (engineSuggest || (suggest != null && suggest.equalsIgnoreCase("always"))) {
				if (logger.isDebugEnabled()) {
					logger.debug("BEGINNING PROMOTION SUGGESTION: " + name);
				}
				Iterator lineContextData = suggestionWorkDataList.iterator();


				while (lineContextData.hasNext()) {
					SuggestionWorkData workData = (SuggestionWorkData) lineContextData.next();
					// Element 0 is the line bean and element 1 its collection key; both stay null
					// when every collection is empty.
					Object[] lineType = getLineAndType(workData);
					boolean suggestPromotion = getSuggestion((DynaBean) lineType[0], (String) lineType[1]);
					if (suggestPromotion) {
						if (condition == null || condition.value(workData)) {
								// Only the first qualifying line creates the entry; later lines
								// reuse it, so one SuggestionData gathers the sequences of all of
								// them.
								if (!resultContext.getResultData().containsKey(name)) {
								SuggestionData resultData = new SuggestionData(descriptor, name, benefitList);						
								// Create and add to the bean the suggestBenefit dynamic bean if session parameter suggestExtended is true.
								try {
									if (((com.norvimex.promo.engine.suggestion.session.PromoSession)session).isSuggestExtended()){
										resultData.initBenefitDynaBean();
									}
								} catch (Exception e) {
									// not mandatory, so the error is only logged
									logger.error("Error getting the suggest-benefit: "+e.getMessage());
								}
								resultContext.getResultData().put(name, resultData);
								}
								SuggestionData promotionSuggestionData = (SuggestionData) resultContext.getResultData().get(name);
								// Adds the line's "seq" value to the sequence list for its type
								// key.
								promotionSuggestionData.getSequences((String) lineType[1]).add(((DynaBean) lineType[0]).get("seq"));
						}
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("ENDING PROMOTION SUGGESTION: " + name);
				}
			}
			return resultContext;
		} catch (Exception e) {
			logger.error("ENDING PROMOTION SUGGESTION: " + name, e);
			throw new SuggestionException(e);
		}
	}

	// returns a pair: the first line found and its type key
	private Object[] getLineAndType(IPromoWorkData workData) {
		Map inputData = workData.getPrivateInputData();
		Object[] result = new Object[2];
		Iterator iter = inputData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			ElementCollection collection = (ElementCollection) entry.getValue();
			List elements = collection.getElements();
			if (!elements.isEmpty()) {
				result[0] = elements.get(0);
				result[1] = entry.getKey();
				break;
			}
		}
		return result;
	}

	/**
	 * The type key is matched with its last character removed; for a key such as "items", the sets
	 * are checked against "item".
	 */
	private boolean getSuggestion(DynaBean line, String type) throws Exception {
		boolean result = false;
		Iterator iter = elementSetMap.keySet().iterator();
		while (iter.hasNext()) {
			TicketSetFactory setFactory = (TicketSetFactory) elementSetMap.get(iter.next());
			// result is overwritten on every pass, so the break is what keeps the first match.
			result = setFactory.matchSet(line, type.substring(0, type.length() - 1));
			if(result){
				break;
			}
		}
		// Exclusions are checked only once an inclusion set has matched.
		if (result){
			//Checks the not set.
			iter = notElementSet.iterator();
			while (iter.hasNext()){
				TicketSetFactory setFactory = (TicketSetFactory) iter.next();
				if (setFactory.matchSet(line, type.substring(0, type.length() - 1))){
					result = false;
					break;
				}
			}			
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * No engine is held: this getter always returns null and the setter below ignores its
	 * argument.
	 */
	public PromoEngine getPromoEngine() {
		return null;
	}

	public void setPromoEngine(PromoEngine promoEngine) {
	}

	public void setElementSetMap(Map elementSetMap) {
		this.elementSetMap = elementSetMap;
	}
	public void setNotElementSet(Set notElementSet) {
		this.notElementSet = notElementSet;
	}

	public Map getElementSetMap() {
		return elementSetMap;
	}
	public String getDescriptor() {
		return descriptor;
	}
	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
	public String getSuggest() {
		return suggest;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	/**
	 * Unlike suggest, this applies no line matching and no condition; when no filter type is set,
	 * every call that passes the gate records the promotion. A failure building the extended
	 * benefit bean is swallowed without logging.
	 */
	public SuggestionWorkData suggestPerType(PromoSession session, boolean engineSuggest, SuggestionWorkData resultContext)	throws SuggestionException {
		try {
			if (engineSuggest || (suggest != null && suggest.equalsIgnoreCase("always"))) {
				com.norvimex.promo.engine.suggestion.session.PromoSession suggestionSession = (com.norvimex.promo.engine.suggestion.session.PromoSession)session;
				Logger logger = session.getEvaluationLog();
				if (logger.isDebugEnabled()) {
					logger.debug("BEGINNING PROMOTION SUGGESTION PER TYPE: " + name);
				}
				boolean suggestPromotion = false;
				if (suggestionSession.getSuggestFilterType() != null){
					String suggestFilterType = suggestionSession.getSuggestFilterType();
					suggestPromotion = getSuggestion(suggestFilterType);
				}
				else{
					suggestPromotion = true;
				}
				if (suggestPromotion){
					if (!resultContext.getResultData().containsKey(name)) {
						SuggestionData resultData = new SuggestionData(descriptor, name, benefitList);						
						// Create and add to the bean the suggestBenefit dynamic bean if session parameter suggestExtended is true.
						try {
							if (((com.norvimex.promo.engine.suggestion.session.PromoSession)session).isSuggestExtended()){
								resultData.initBenefitDynaBean();
							}
						} catch (Exception e) {
							//eat the exception - this is not mandatory						
						}
						resultContext.getResultData().put(name, resultData);
					}	
				}
				if (logger.isDebugEnabled()) {
					logger.debug("ENDING PROMOTION SUGGESTION PER TYPE: " + name);
				}
			}
			return resultContext;
		} catch (Exception e) {
			throw new SuggestionException(e);
		}
	}	
	
	/**
	 * True when any inclusion set factory accepts the filter type; an empty map gives false.
	 */
	private boolean getSuggestion(String suggestFilterType) {
		boolean result = false;
		Iterator iter = elementSetMap.keySet().iterator();
		while (iter.hasNext()) {
			TicketSetFactory setFactory = (TicketSetFactory) elementSetMap.get(iter.next());
			result = setFactory.matchSetType(suggestFilterType);
			if(result){
				break;
			}
		}
		return result;
	}

	public void setCondition(EvaluationCondition condition) {
		this.condition = condition;
	}
	public EvaluationCondition getCondition() {
		return condition;
	}

	public List getBenefitList() {
		return benefitList;
	}

	public void setBenefitList(List benefitList) {
		this.benefitList = benefitList;
	}
}
