package com.norvimex.promo.engine.deploy.mapManager;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.messaging.PromoRequestHeader;

public class SingleActiveMapManager extends AbstractMapManager {
	
	private PromoEngine currentMap;
	
	public void setCurrentMap(long mapNumber) {
		// The loader is called only when the version differs, and its result replaces the current
		// map even if it is null.
		if(currentMap == null
			|| currentMap.getMapVersion() != mapNumber){
			currentMap = getPromoEngineLoader().readMap(mapNumber);
		}
	}
	
	/**
	 * @param header
	 * @return the current map
	 */
	protected PromoEngine getActiveMap(PromoRequestHeader header) {

		return currentMap;
	}

	protected PromoEngine getFromActiveMaps(long longMapVersion) {

		if(currentMap != null
			&& currentMap.getMapVersion() == longMapVersion){
			return currentMap;
		}
		return null;
	}

	/**
	 * Gets the currentMap.
	 * @return a PromoEngine
	 */
	public PromoEngine getCurrentMap() {
		return currentMap;
	}
	
	/**
	 * Sets the currentMap.
	 * @param currentMap the currentMap to set
	 */
	public void setCurrentMap(PromoEngine currentMap) {
		// Bypasses the loader entirely; passing null clears the active map.
		this.currentMap = currentMap;
	}
}
