/*
 * Keeps one suggestion engine per store in step with each store's evaluation map and serves the
 * engine whose version matches the evaluation engine of a request. Versions in use are shared
 * across stores through reference counts, and recently returned engines are kept in a small LRU
 * cache keyed by version. A lookup tries the store's current engine, then the in-use versions,
 * then the cache, and only then loads a new engine through the loader. setCurrentMap must run for
 * a store before its requests can get that store's engine without a reload.
 */
package com.norvimex.promo.engine.suggestion.deploy.mapManager;

import com.norvimex.promo.engine.suggestion.PromoEngine;
import com.norvimex.promo.engine.suggestion.deploy.loader.PromoSuggestionEngineLoader;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

public class MapPerStoreMapManager extends
		com.norvimex.promo.engine.deploy.mapManager.MapPerStoreMapManager {

	/**
	 * Counts how many stores currently point at one map version; it starts at 1 for the store that
	 * caused it to be created.
	 */
	public class MapReference {

		private PromoEngine map;
		private long referenceCount;

		MapReference(PromoEngine map) {
			this.map = map;
			this.referenceCount = 1;
		}

		public long getReferenceCount() {
			return referenceCount;
		}

		public PromoEngine getMap() {
			return map;
		}

		public void incrementReferenceCount() {
			referenceCount++;
		}

		public void decrementReferenceCount() {
			referenceCount--;
		}

	}

	/**
	 * currentSuggestionMaps maps store to engine, mapSuggestionReferences maps Long version to
	 * MapReference, and currentSuggestionVersions maps store to Long version.
	 */
	private Map currentSuggestionMaps = new HashMap();
	private Map mapSuggestionReferences = new HashMap();
	private Map currentSuggestionVersions = new HashMap();
	private int suggestionsMapCacheSize = 3;
	/**
	 * Built with the initial size of 3, so it holds at most three engines by version.
	 */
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
		
		// The store's current engine is reused only when its version equals the evaluation
		// engine's version.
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
		// Every engine returned is cached, which also marks it most recently used, so a version
		// served now can be found later even after no store uses it.
		suggestionMapCache.put(new Long(suggestionEngine.getMapVersion()),
				suggestionEngine);

		return suggestionEngine;
	}

	public void setCurrentMap(long mapNumber, String store) {
		// The base map is set first because loading below reads getCurrentMap(store).
		super.setCurrentMap(mapNumber, store);
		setCurrentSuggestionMap(mapNumber, store);
	}

	protected void setCurrentSuggestionMap(long mapNumber, String store) {

		MapReference mapReference;
		
		Long oldVersion = (Long) currentSuggestionVersions.get(store);

		// Setting the version a store already has does nothing, so its reference count is not
		// raised twice.
		if ((oldVersion == null) || (oldVersion.longValue() != mapNumber)) {
			Long mapNumberLong = new Long(mapNumber);
			mapReference = (MapReference) mapSuggestionReferences
					.get(mapNumberLong);

			// First store to use this version: the engine comes from the cache or a fresh load,
			// and a null load is stored as a null engine.
			if (mapReference == null) {
				PromoEngine currentSuggestionMap = getSuggestionMapFromCache(mapNumber);

				if (currentSuggestionMap == null) {
					currentSuggestionMap = getPromoSuggestionEngineLoader()
							.loadSuggestionPromoEngine(getCurrentMap(store));
				}

				mapReference = new MapReference(currentSuggestionMap);
				mapSuggestionReferences.put(mapNumberLong, mapReference);
			} else {
				mapReference = (MapReference) mapSuggestionReferences
						.get(mapNumberLong);
				mapReference.incrementReferenceCount();
			}

			currentSuggestionMaps.put(store, mapReference.getMap());
			currentSuggestionVersions.put(store, mapNumberLong);

			// release the reference held on the previous map of this store
			if (oldVersion != null) {
				MapReference mapRefOld = (MapReference) mapSuggestionReferences
						.get(oldVersion);

				mapRefOld.decrementReferenceCount();

				if (mapRefOld.getReferenceCount() == 0) {
					// The engine may still sit in the LRU cache after this removal.
					mapSuggestionReferences.remove(oldVersion);
				}
			}
		}
	}

	/**
	 * The version is not checked here; getSuggestionPromoEngine compares it.
	 */
	protected PromoEngine getActiveSuggestionMap(PromoRequestHeader request) {
		String store = request.getStore();

		return (PromoEngine) currentSuggestionMaps.get(store);
	}

	protected PromoEngine getFromActiveSuggestionMaps(long longVersion) {
		MapReference mapReference = (MapReference) mapSuggestionReferences
				.get(new Long(longVersion));

		if (mapReference != null) {
			return mapReference.getMap();
		} else {
			return null;
		}
	}

	protected PromoEngine getSuggestionMapFromCache(long longVersion) {
		return ((PromoEngine) suggestionMapCache.get(new Long(longVersion)));
	}

	/**
	 * In-use versions are checked before the cache, so an engine held by a store is found even
	 * after it leaves the LRU cache.
	 */
	protected PromoEngine getFromLoadedSuggestionMaps(long longVersion) {
		PromoEngine engine = getFromActiveSuggestionMaps(longVersion);

		if (engine == null) {
			engine = getSuggestionMapFromCache(longVersion);
		}

		return engine;
	}

	public void setCurrentSuggestionMaps(Map currentSuggestionMaps) {
		this.currentSuggestionMaps = currentSuggestionMaps;
	}

	public void setPromoSuggestionEngineLoader(
			PromoSuggestionEngineLoader promoSuggestionEngineLoader) {
		this.promoSuggestionEngineLoader = promoSuggestionEngineLoader;
	}

	public void setSuggestionMapCache(LRUMap suggestionMapCache) {
		this.suggestionMapCache = suggestionMapCache;		
	}
	
	public void setSuggestionsMapCacheSize(int suggestionMapCacheSize) {
		this.suggestionsMapCacheSize = suggestionMapCacheSize;
	}

	public PromoSuggestionEngineLoader getPromoSuggestionEngineLoader() {
		return promoSuggestionEngineLoader;
	}
}
