/*
 * Builds a suggestion engine from an evaluation engine by copying its properties with a Dozer
 * mapper; a mapper must be set before the first load.
 */
package com.norvimex.promo.engine.suggestion.deploy.loader;

import com.norvimex.promo.engine.suggestion.PromoEngine;

import net.sf.dozer.util.mapping.MapperIF;

import org.apache.log4j.Logger;

public class PromoSuggestionEngineLoader {
	private Logger logger = Logger.getLogger(PromoSuggestionEngineLoader.class);

	private MapperIF mapper;

	public PromoEngine loadSuggestionPromoEngine(
			com.norvimex.promo.engine.PromoEngine promoEngine) {
		
		// A null setting or exactly "not" means no suggestion engine; the comparison is
		// case-sensitive.
		if ((promoEngine.getSuggest() == null) || (promoEngine.getSuggest().equals("not"))) {
			return null;
		}

		return (PromoEngine) mapper.map(promoEngine,
				PromoEngine.class);
	}
	
	public void setMapper(MapperIF mapper) {
		this.mapper = mapper;
	}
}
