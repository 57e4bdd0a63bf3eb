package com.norvimex.promo.engine.deploy.mapManager;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.index.IndexManager;
import com.norvimex.promo.engine.deploy.loader.PromoEngineLoader;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import org.apache.commons.collections.map.LRUMap;
import org.apache.log4j.Logger;

/**
 * An abstract <code>MapManager</code> that provides map (individual {@link PromoEngine})
 * caching.
 *
 */
public abstract class AbstractMapManager implements MapManager {

    /** Type specific Logger reference. */
    protected final Logger logger = Logger.getLogger("Promo." + getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));

    /** <code>mapCacheSize</code>. */
    private int mapCacheSize = 3;
    
    /** <code>mapCache</code>. */
    private LRUMap mapCache = new LRUMap(mapCacheSize);
    
    /** <code>promoEngineLoader</code>. */
	private PromoEngineLoader promoEngineLoader = null;
    
    /** <code>indexManager</code>. */
    private IndexManager indexManager;
    
    /** <code>updateIndexInRequest</code>. */
	protected boolean updateIndexInRequest;
    
    
    /**
     * Get the <code>PromoEngine</code> for the specified <code>PromoRequestHeader</code>.
     * 
     * If the version is filled we get the map version from him.
     * In other case we get the active map.
     * 
     * @param header
     * @return the <code>PromoEngine</code>
     * @see com.norvimex.promo.engine.deploy.mapManager.MapManager#getPromoEngine(com.norvimex.promo.messaging.PromoRequestHeader)
     */
    public final PromoEngine getPromoEngine(PromoRequestHeader header) throws NotAvailablePromoEngineException {

    	PromoEngine engine = null;
        
		String mapVersion = header.getMapVersion();
		// A null or "0" version both select the current map. A non-numeric version throws
		// NumberFormatException rather than NotAvailablePromoEngineException.
		long longMapVersion = mapVersion == null ? 0 : Long.parseLong(mapVersion);
        
        if (logger.isDebugEnabled())
            logger.debug("Trying to get " 
            	+ (longMapVersion == 0 ? "current map" : "engine version <" + mapVersion + ">"));
        
        if (longMapVersion == 0) {
        	
        	engine = this.getActiveMap(header);
        	
        } else if (longMapVersion != 0) {
            
            // Maps already held are tried first; only then is the loader asked, and a null from it
            // leads to the exception below.
            engine = getFromLoadedMaps(longMapVersion);
            if(engine == null)
				engine = promoEngineLoader.readMap(longMapVersion);            
        }
        
        if (engine == null) {
        	String msg = "Engine version <" + (longMapVersion == 0 ? "current" : mapVersion) + "> not available.";
			logger.debug(msg);
			throw new NotAvailablePromoEngineException(msg);
		}
        else
            logger.debug("Returning engine version " + engine.getMapVersion());
        
        // The date window is checked only for the active map. An explicitly requested version is
        // returned whatever the request date.
        if (longMapVersion == 0) {
        	checkPromoEngineAvailability(header, engine);
        }
        
        //Called in every request to have the promo engine more recently used at the end of the cache, as is used
        synchronized (this) {
            mapCache.put(new Long(engine.getMapVersion()), engine);
        }

        return engine;
    }

    /**
     * Checks that the request date is within the engine's start and end dates.
     * 
     * @param header
     * @param engine
     * @throws NotAvailablePromoEngineException  If the request date is out of the engine's range
     */
    protected void checkPromoEngineAvailability(PromoRequestHeader header, PromoEngine engine) throws NotAvailablePromoEngineException {
    	
		// Both bounds are inclusive: a request exactly at the start or end time is accepted.
		if (header.getCalendarDateTime().getTime().getTime() < engine.getStartDate().getTime() 
				|| (header.getCalendarDateTime().getTime().getTime() > engine.getEndDate().getTime())){
			throw new NotAvailablePromoEngineException();
		}
    }

    /**
     * @param longMapVersion
     * @return the loaded <code>PromoEngine</code>, or <code>null</code> if not found
     */
    protected final PromoEngine getFromLoadedMaps(long longMapVersion) {
    	
    	// The lookup order is active maps, then the LRU cache, then an index refresh, and the
    	// refresh runs only when updateIndexInRequest is set.
    	PromoEngine engine = this.getFromActiveMaps(longMapVersion);
        
        if (engine == null) {
        	engine = this.getFromCache(longMapVersion);
        }
        if (engine == null && this.updateIndexInRequest) {
        	engine = this.getFromDisk(longMapVersion);
        }
        
        return engine;
    }
    
    /**
     * @param longMapVersion
     * @return the cached <code>PromoEngine</code>, or <code>null</code> if not cached
     */
    protected PromoEngine getFromCache(long longMapVersion) {
    	synchronized (this) {
    		return (PromoEngine)mapCache.get(new Long(longMapVersion));
    	}
    }

    /**
     * Updates the index and looks up the active maps again.
     * 
     * @param longMapVersion
     * @return the <code>PromoEngine</code>, or <code>null</code> if not found
     */
    protected PromoEngine getFromDisk(long longMapVersion) {
        	
    	// Refreshing the index can change the active maps, so they are searched again afterwards.
    	indexManager.updateIndex();
    	
    	return this.getFromActiveMaps(longMapVersion);
    }
    
    /**
     * @param header
     * @return the active <code>PromoEngine</code> for the request
     */
    protected abstract PromoEngine getActiveMap(PromoRequestHeader header);

    /**
     * @param longMapVersion
     * @return the active <code>PromoEngine</code> with that version, or <code>null</code>
     */
    protected abstract PromoEngine getFromActiveMaps(long longMapVersion);

    // delegate properties

    /**
     * Gets the promoEngineLoader.
     * @return a PromoEngineLoader
     */
    public PromoEngineLoader getPromoEngineLoader() {
        return promoEngineLoader;
    }
    /**
     * Sets the promoEngineLoader.
     * @param promoEngineLoader The promoEngineLoader to set
     */
    public void setPromoEngineLoader(PromoEngineLoader promoEngineLoader) {
        this.promoEngineLoader = promoEngineLoader;
    }
    
    /**
	 * Gets the mapCacheSize.
	 * @return an int
	 */
	public int getMapCacheSize() {
		return this.mapCacheSize;
	}
	/**
	 * Sets the mapCacheSize and resize the cache!.
	 * @param mapCacheSize the mapCacheSize to set
	 */
	public void setMapCacheSize(int mapCacheSize) {
		// LRUMap rejects sizes below 1. When shrinking, putAll copies entries from least to most
		// recently used, so the most recently used ones survive eviction.
		this.mapCacheSize = mapCacheSize;
		LRUMap currentMapCache = this.mapCache;
		this.mapCache = new LRUMap(mapCacheSize);
		this.mapCache.putAll(currentMapCache);
	}
	
	/**
	 * Gets the indexManager.
	 * @return a IndexManager
	 */
	public IndexManager getIndexManager() {
		return this.indexManager;
	}
	/**
	 * Sets the indexManager.
	 * @param indexManager the indexManager to set
	 */
	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	/** 
	 * Gets the updateIndexInRequest.
	 * @return a boolean
	 */
	public boolean isUpdateIndexInRequest() {
		return updateIndexInRequest;
	}
	
	/**
	 * Sets the updateIndexInRequest.
	 * @param updateIndexInRequest the updateIndexInRequest to set
	 */
	public void setUpdateIndexInRequest(boolean updateIndexInRequest) {
		this.updateIndexInRequest = updateIndexInRequest;
	}
}
