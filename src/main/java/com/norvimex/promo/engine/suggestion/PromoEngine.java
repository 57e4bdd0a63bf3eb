/*
 * Runs the suggestion step for suggestion sessions and hands the work to a SuggestionAlgorithm.
 * When the session asks for per-type suggestion, the algorithm's per-type pass runs; otherwise the
 * general pass runs, told which promotions were already evaluated. A SuggestionException passes
 * through unchanged, and any other failure is logged and wrapped in a new SuggestionException.
 * evaluate is suggest with nothing excluded.
 */
package com.norvimex.promo.engine.suggestion;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.exception.SuggestionException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class PromoEngine implements IPromoEngine{
	
	private Date startDate=null;
	private Date endDate=null;
	private int validity=0;
	
	
	
	private Logger logger=null;
	private SuggestionAlgorithm evaluationAlgorithm=null;
	
	private String promoEngineFileName=null;
	private String promoEngineRulesFileName=null;
	
	private long mapVersion=0;
	private String suggest = null;
	
	public PromoEngine() throws ConfigurationException {
		super();
		
		createLogger();
	}
	
	public ArrayList suggest(PromoSession session, List promotionsEvaluatedSuccessfully) throws SuggestionException {
		
		try{
			// only suggestion sessions can be handled by this engine
			if (!com.norvimex.promo.engine.suggestion.session.PromoSession.class.isAssignableFrom(session.getClass())) {
				// Any other kind of session gets an empty list instead of an error, so callers can
				// send every session here.
				return new ArrayList();
			}
			ArrayList suggestWorkDataArrayList = null;
			if (logger.isDebugEnabled()) {
				logger.debug("PromoEngine::evaluate() - Suggesting...");
			}
			// The per-type pass takes no exclusion list, so promotionsEvaluatedSuccessfully is
			// ignored on this branch.
			if (((com.norvimex.promo.engine.suggestion.session.PromoSession) session).isSuggestPerType()) {
				suggestWorkDataArrayList = evaluationAlgorithm.suggestPerType((com.norvimex.promo.engine.suggestion.session.PromoSession) session);		
			} else {
				suggestWorkDataArrayList = evaluationAlgorithm.suggest((com.norvimex.promo.engine.suggestion.session.PromoSession) session, promotionsEvaluatedSuccessfully);					
			}
			if (logger.isDebugEnabled()) {
				logger.debug("PromoEngine::evaluate() - Suggestion successful");
			}
			return suggestWorkDataArrayList;
		} catch(SuggestionException e) {
			// Rethrown as is so the generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			String msg = "Unknown exception during suggestion. See next suggestion exception for more details.";
			logger.error(msg);
			
			throw new SuggestionException(msg, e);
		}
		
	}
	
	/**
	 * An empty exclusion list means no promotion is skipped in the general pass.
	 */
	public ArrayList evaluate(PromoSession session) throws SuggestionException {
		return suggest(session, new ArrayList());
	}
	
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public long getMapVersion() {
		return mapVersion;
	}
	public void setMapVersion(long mapVersion) {
		this.mapVersion = mapVersion;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	
	/**
	 * Runs from the constructor, when mapVersion still holds its initial 0, so the category is
	 * "Promo.Engine"; calling setMapVersion later does not change the logger.
	 */
	private void createLogger() throws ConfigurationException{
		String category = (mapVersion == 0)?"Promo.Engine":"Promo.Engine/" + mapVersion;
		
		logger = Logger.getLogger(category);
	}
}
