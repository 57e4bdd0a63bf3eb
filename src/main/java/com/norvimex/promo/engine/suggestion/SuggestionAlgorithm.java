/*
 * Walks every registered promotion and lets each one add suggestions to one shared result context,
 * which is returned as a one-element list. The engine's suggest setting gates the work: a missing
 * engine, a null setting or "not" gives an empty list, and "conditional" clears the engineSuggest
 * flag. The general pass first builds input contexts from the session and skips promotions already
 * evaluated. The per-type pass builds no input contexts and skips none. Both passes check for a
 * session timeout before each promotion.
 */
package com.norvimex.promo.engine.suggestion;

import com.norvimex.promo.engine.suggestion.promotion.SuggestionPromotion;
import com.norvimex.promo.engine.suggestion.session.PromoSession;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.SuggestionException;
import com.norvimex.promo.exception.TimedOutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SuggestionAlgorithm{

	protected Logger logger;
	/**
	 * Keyed by promotion name, with values cast to SuggestionPromotion; HashMap order means
	 * promotions run in no fixed order.
	 */
	private Map promotionsMap;
	protected PromoEngine promoEngine;

	public SuggestionAlgorithm() {
		logger = Logger.getLogger(getClass());
		promotionsMap = new HashMap();
		promoEngine = null;
	}
	
	public ArrayList suggest(PromoSession session, List promotionsEvaluatedSuccessfully) throws PromoException {
		
		// The null checks come first so the equalsIgnoreCase calls below never run on a null
		// setting.
		if ((promoEngine == null)
				|| (promoEngine.getSuggest() == null)
				|| (promoEngine.getSuggest().equalsIgnoreCase("not"))) {
			
			if (logger.isDebugEnabled()) {
				logger.debug("SUGGESTION NOT DONE BECAUSE PROMO ENGINE SUGGEST = NOT...");
			}
			
			return new ArrayList();
		} else {
			
			boolean engineSuggest = true;
			// Only "conditional", in any letter case, clears the flag; every other value except
			// "not" leaves engineSuggest true.
			if (promoEngine.getSuggest().equalsIgnoreCase("conditional")) {
				engineSuggest = false;
			}
		
			//Recorro todas las promociones
	
			if (logger.isDebugEnabled()) {
				logger.debug("BEGINNING SUGGESTION ALGORITHM...");
			}
			
			// Built once and shared by all promotions in this pass.
			List suggestionWorkDataList = buildInitialContext(session);
	
			SuggestionWorkData resultContext = new SuggestionWorkData();
			String key = null;
			SuggestionPromotion promotion = null;
			Iterator keys = promotionsMap.keySet().iterator();
	
			while (keys.hasNext()) {
				
				// A timeout throws, so suggestions already added to resultContext are dropped
				// instead of returned.
				if (session.timedOut()) {
					throw new TimedOutException();
				}
				
				key = (String) keys.next();
				// Matching uses String equality on the promotion name, so the list must hold names
				// for the skip to apply.
				if (!promotionsEvaluatedSuccessfully.contains(key)) {
					promotion = (SuggestionPromotion) promotionsMap.get(key);
					//la resultContext es mandada como parametro para que se le vayan agregando a nivel promociones
					promotion.suggest(session, suggestionWorkDataList, engineSuggest, resultContext);
				}
			}
		
			if (logger.isDebugEnabled()) {
				logger.debug("BUILDING SUGGESTION WORKDATA LIST...");
			}
			
			// The list always holds exactly one context, even when no promotion added anything.
			ArrayList contextArrayList = new ArrayList();
			contextArrayList.add(resultContext);
		
			if (logger.isDebugEnabled()) {
				logger.debug("ENDING SUGGESTION ALGORITHM...");
			}
			
			return contextArrayList;
		
		}
	}
	
	private List buildInitialContext(PromoSession session) throws PromoException {
	
			// without a sequence, one context per line is built; otherwise a single context is copied from the input data
			List resultContexts = new ArrayList();
			// A null sequence defaults to "0". A sequence type gets "s" appended, so a type of
			// "item" becomes "items", and a null type becomes "".
			String seq = (session.getSuggestSeq() == null)?"0":session.getSuggestSeq();
			String seqType = (session.getSuggestSeqType() == null)?"":session.getSuggestSeqType() + "s";
			// Example: sequence null and type null give "0" and "", so one context per line is
			// built. Sequence "2" with a null type gives a single copied context.
			if ("0".equals(seq) && seqType.equals("")) {
				resultContexts = SuggestionWorkData.createLineByLinePrivateInputData(session);
			} else {
				SuggestionWorkData context = new SuggestionWorkData();
				context.copyPrivateInputData(seq, seqType, session.getInputData());
				context.setSession(session);
				resultContexts.add(context);
			}
			return resultContexts;
		}
	
	
	/**
	 * Same gating and timeout rule as suggest, but no input contexts are built and no promotion is
	 * skipped.
	 */
	public ArrayList suggestPerType(PromoSession session) throws SuggestionException, TimedOutException
	{
		if ((promoEngine == null)
				|| (promoEngine.getSuggest() == null)
				|| (promoEngine.getSuggest().equalsIgnoreCase("not"))) {
			
			if (logger.isDebugEnabled()) {
				logger.debug("SUGGESTION PER TYPE NOT DONE BECAUSE PROMO ENGINE SUGGEST = NOT...");
			}
			return new ArrayList();
		} else {
			
			boolean engineSuggest = true;
			if (promoEngine.getSuggest().equalsIgnoreCase("conditional")) {
				engineSuggest = false;
			}
		
			if (logger.isDebugEnabled()) {
				logger.debug("BEGINNING SUGGESTION PER TYPE ALGORITHM...");
			}
	
			SuggestionWorkData resultContext = new SuggestionWorkData();
			String key = null;
			SuggestionPromotion promotion = null;
			Iterator keys = promotionsMap.keySet().iterator();
	
			while (keys.hasNext()) {
				
				if (session.timedOut()) {
					throw new TimedOutException();
				}
				
				key = (String) keys.next();
				promotion = (SuggestionPromotion) promotionsMap.get(key);
				//la resultContext es mandada como parametro para que se le vayan agregando a nivel promociones
				promotion.suggestPerType(session, engineSuggest, resultContext);
			}
		
			if (logger.isDebugEnabled()) {
				logger.debug("BUILDING SUGGESTION WORKDATA LIST...");
			}
			
			ArrayList contextArrayList = new ArrayList();
			contextArrayList.add(resultContext);
		
			if (logger.isDebugEnabled()) {
				logger.debug("ENDING SUGGESTION PER TYPE ALGORITHM...");
			}
			return contextArrayList;
		
		}
	
	}
	
}
