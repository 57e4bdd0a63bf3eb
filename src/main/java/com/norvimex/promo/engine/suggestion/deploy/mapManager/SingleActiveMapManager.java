/*
 * Keeps one suggestion engine for the single active evaluation map and serves, for each request,
 * the engine whose version matches the evaluation engine. A lookup tries the active engine, then a
 * small LRU cache keyed by version, and only then loads through the loader. Every engine returned
 * is put in the cache. Changing the cache size rebuilds the cache and keeps its entries.
 */
package com.norvimex.promo.engine.suggestion.deploy.mapManager;

import com.norvimex.promo.engine.suggestion.PromoEngine;
import com.norvimex.promo.engine.suggestion.deploy.loader.PromoSuggestionEngineLoader;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import org.apache.commons.collections.map.LRUMap;

public class SingleActiveMapManager extends
		com.norvimex.promo.engine.deploy.mapManager.SingleActiveMapManager {

	/**
	 * Shared by all requests, whatever store they come from.
	 */
	private PromoEngine currentSuggestionMap;
	private int suggestionsMapCacheSize = 3;
	private LRUMap suggestionMapCache = new LRUMap(suggestionsMapCacheSize);
	private PromoSuggestionEngineLoader promoSuggestionEngineLoader;

	public PromoEngine getSuggestionPromoEngine(com.norvimex.promo.engine.PromoEngine evaluationEngine,
			PromoRequestHeader requestHeader) throws NotAvailablePromoEngineException {

		long evaluationVersion = evaluationEngine.getMapVersion();

		if (logger.isDebugEnabled()) {
			logger.debug("Trying to get suggestion engine version <"
					+ String.valueOf(evaluationVersion) + ">");
		}

		PromoEngine suggestionEngine = null;
		suggestionEngine = getActiveSuggestionMap(requestHeader);

		// A version mismatch, for example active 7 and a request at 8, falls through to the cache
		// and then to a fresh load.
		if ((suggestionEngine == null)
				|| (evaluationVersion != suggestionEngine.getMapVersion())) {
			suggestionEngine = getFromLoadedSuggestionMaps(evaluationVersion);

			if (suggestionEngine == null) {
				suggestionEngine = promoSuggestionEngineLoader
						.loadSuggestionPromoEngine(evaluationEngine);
			}
		}

		// check map not available
		if ((suggestionEngine == null)
				&& (evaluationEngine.getSuggest() != null)
				&& (!evaluationEngine.getSuggest().equals("not"))) {

			String msg = "Suggestion Engine version <"
					+ String.valueOf(evaluationVersion) + "> not available.";

			logger.debug(msg);

			throw new NotAvailablePromoEngineException(msg);
		}

		if (suggestionEngine == null) {
			return suggestionEngine;
		}

		logger.debug("Returning engine version "
				+ suggestionEngine.getMapVersion());
		suggestionMapCache.put(new Long(suggestionEngine.getMapVersion()),
				suggestionEngine);

		return suggestionEngine;
	}

	public void setCurrentMap(long mapNumber) {
		// The base map is set first because the reload below reads getCurrentMap().
		super.setCurrentMap(mapNumber);
		setCurrentSuggestionMap(mapNumber);
	}

	protected void setCurrentSuggestionMap(long mapNumber) {
		// The engine is reloaded from the loader only when the version changes; the cache is not
		// consulted here.
		if ((this.currentSuggestionMap == null)
				|| (this.currentSuggestionMap.getMapVersion() != mapNumber)) {
			this.currentSuggestionMap = getPromoSuggestionEngineLoader()
					.loadSuggestionPromoEngine(this.getCurrentMap());
		}
	}

	protected PromoEngine getActiveSuggestionMap(PromoRequestHeader request) {
		// The request is ignored because one engine serves all stores.
		PromoEngine promoEngine = null;

		promoEngine = currentSuggestionMap;

		return promoEngine;
	}

	protected PromoEngine getFromActiveSuggestionMaps(long longVersion) {
		// The null check keeps a lookup before any setCurrentMap from failing.
		if ((currentSuggestionMap != null)
				&& (currentSuggestionMap.getMapVersion() == longVersion)) {
			return currentSuggestionMap;
		} else {
			return null;
		}
	}

	protected PromoEngine getSuggestionMapFromCache(long longVersion) {
		return ((PromoEngine) suggestionMapCache.get(new Long(longVersion)));
	}

	protected PromoEngine getFromLoadedSuggestionMaps(long longVersion) {
		PromoEngine engine = getFromActiveSuggestionMaps(longVersion);

		if (engine == null) {
			engine = getSuggestionMapFromCache(longVersion);
		}

		return engine;
	}

	public PromoSuggestionEngineLoader getPromoSuggestionEngineLoader() {
		return promoSuggestionEngineLoader;
	}

	public void setPromoSuggestionEngineLoader(
			PromoSuggestionEngineLoader promoSuggestionEngineLoader) {
		this.promoSuggestionEngineLoader = promoSuggestionEngineLoader;
	}

	public int getSuggestionsMapCacheSize() {
		return suggestionsMapCacheSize;
	}

	public void setSuggestionsMapCacheSize(int mapCacheSize) {
		this.suggestionsMapCacheSize = mapCacheSize;
		
		// rebuild the cache with the new size, keeping the cached engines
		LRUMap suggestionCurrentMapCache = this.suggestionMapCache;
		// When the new size is smaller, entries are evicted while being put, so the cache never
		// holds more than the new size.
		this.suggestionMapCache = new LRUMap(this.suggestionsMapCacheSize);
		this.suggestionMapCache.putAll(suggestionCurrentMapCache);
	}
}
