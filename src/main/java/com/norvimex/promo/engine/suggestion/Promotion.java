/*
 * Contract for one promotion's suggestion logic, with a general pass and a per-type pass, plus its
 * name and owning engine.
 */
package com.norvimex.promo.engine.suggestion;

import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.SuggestionException;

import java.util.List;

public interface Promotion{
	/**
	 * The result context is passed in so each promotion can add to it; the returned work data may
	 * be the same object.
	 */
	public SuggestionWorkData suggest(PromoSession inputData,List suggestionWorkDataList, boolean engineSuggest, SuggestionWorkData resultContext) throws SuggestionException;
	
	public String getName();
	
	public void setName(String name);
	
	public PromoEngine getPromoEngine();
	
	public void setPromoEngine(PromoEngine parentPromoEngine);

	SuggestionWorkData suggestPerType(PromoSession session, boolean engineSuggest, SuggestionWorkData resultContext) throws SuggestionException;
}
