/*
 * Keeps one promotion engine per store code and lets stores on the same map version share a single
 * engine instance, with a reference count per version. setCurrentMap switches a store to a
 * version, taking the engine from an existing reference, the inherited cache or the loader, and
 * drops a version once no store points to it. getActiveMap and getFromActiveMaps supply the
 * lookups that AbstractMapManager.getPromoEngine performs.
 */
package com.norvimex.promo.engine.deploy.mapManager;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.Map;

public class MapPerStoreMapManager extends AbstractMapManager {
	
	private Map currentMaps = new HashMap(); 
	private Map mapReferences = new HashMap();
	
	/**
	 * Sets the current map for a store, keeping a reference count per map version.
	 * 
	 * @param mapNumber
	 * @param sourceCode
	 */
	public void setCurrentMap(long mapNumber, String sourceCode) {
		
		PromoEngine promoEngine = (PromoEngine)currentMaps.get(sourceCode);
		// When the store already has this version nothing changes, so calling it twice for the
		// same store does not raise the count twice.
		if(promoEngine == null || promoEngine.getMapVersion() != mapNumber){
			Long mapNumberLong = new Long(mapNumber);
			MapReference mapReference = (MapReference)mapReferences.get(mapNumberLong);
			PromoEngine currentMap;
			if(mapReference == null){
				currentMap = getFromCache(mapNumber);
				if(currentMap == null){
					currentMap = getPromoEngineLoader().readMap(mapNumber);					
				}
				mapReference = new MapReference(currentMap);
				mapReferences.put(mapNumberLong, mapReference);
			}
			else{
				mapReference = (MapReference)mapReferences.get(mapNumberLong);
				mapReference.incrementReferenceCount();
			}
			currentMaps.put(sourceCode, mapReference.getMap());
			// The old version loses this store's reference only after the new map is set; with two
			// stores on version 5 and one moving to 6, version 5 drops from 2 to 1 and stays
			// referenced, and at 0 it is removed.
			if(promoEngine != null){
				MapReference mapRefOld = (MapReference)mapReferences.get(new Long(promoEngine.getMapVersion()));
				mapRefOld.decrementReferenceCount();
				if(mapRefOld.getReferenceCount() == 0){
					mapReferences.remove(new Long(promoEngine.getMapVersion()));
				}
			}
		}
	}

	/**
	 * Returns the current map for the request's store.
	 */
	protected PromoEngine getActiveMap(PromoRequestHeader header) {
		
		String sourceCode = header.getStore();
		return (PromoEngine)currentMaps.get(sourceCode);
	}
	
	protected PromoEngine getCurrentMap(String sourceCode){
		return (PromoEngine)currentMaps.get(sourceCode);
	}
	/**
	 * @param longMapVersion
	 * @return the referenced <code>PromoEngine</code>, or <code>null</code>
	 */
	protected PromoEngine getFromActiveMaps(long longMapVersion) {
		MapReference mapReference = (MapReference)mapReferences.get(new Long(longMapVersion));
		if(mapReference != null){
			return mapReference.getMap();
		}
		return null;
	}
	
	private class MapReference{
		private PromoEngine map;
		/**
		 * Number of stores whose current map is this engine; starts at 1 for the store that
		 * created the reference.
		 */
		private long referenceCount;

		MapReference(PromoEngine map){
			this.map = map;
			referenceCount = 1;
		}
		public long getReferenceCount() {
			return referenceCount;
		}

		public PromoEngine getMap() {
			return map;
		}

		public void incrementReferenceCount(){
			referenceCount++;
		}
		
		public void decrementReferenceCount(){
			referenceCount--;			
		}				
	}
}
