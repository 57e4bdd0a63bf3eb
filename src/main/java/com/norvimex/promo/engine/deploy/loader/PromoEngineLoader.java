package com.norvimex.promo.engine.deploy.loader;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.index.IndexEntry;
import com.norvimex.promo.engine.deploy.index.IndexManager;
import com.norvimex.promo.engine.deploy.index.RemoteIndexManager;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class integrates both PromoEngineFileReader and IndexManager, providing
 * a single point to read a PromoEngine
 */
public class PromoEngineLoader {
	private static Logger logger = Logger.getLogger(PromoEngineLoader.class);
	private boolean requiresValidation;
	private PromoEngineFileReader promoEngineFileReader = null;
	private IndexManager indexManager = null;

	/**
	 * Returns a PromoEngine representation for the specified map number. This
	 * method performs the following actions: <br/><blockquote>
	 * 
	 * <li>- Gets the index entry for the current map number, if the index entry
	 * is valid the method continues, otherwise it returns null.</li>
	 * <li>- If the index manager is a RemoteIndexManager and its flag
	 * allowOffline is set to true, the method tries to read and load the
	 * remote file. If it is loaded successfully, the local copy is written
	 * and the new PromoEngine instance is returned, otherwise it returns a
	 * new instance read from the local map file.</li>
	 * <li>- If none of the previous steps are applied, then the method simply
	 * reads the map in a new PromoEngine object and returns it.</li><blockquote>
	 * 
	 * @param mapNumber the PromoEngine base number or unique identifier
	 */
	public PromoEngine readMap(long mapNumber) {
		// Unknown or invalid entries return null before any file is touched.
		IndexEntry entry = indexManager.getIndexEntry(new Long(mapNumber));
		if (logger.isDebugEnabled()) {
			logger.debug("Loading from entry " + entry);
		}
		
		// Set before the try block so the unzip failure handler can log the name.
		String fileName = "";
		if (entry == null || !entry.isValidMap()) return null;

		try { 
			fileName = entry.getFilePath();
			if (this.indexManager instanceof RemoteIndexManager) {
				RemoteIndexManager remoteIdxMgr = (RemoteIndexManager) indexManager;

				// this is for the offline.
				if (remoteIdxMgr.isAllowOffline().equals("true")) {
					// The remote file is read, and validated if required, through the main reader
					// first.
					File mapFile = promoEngineFileReader.readFile(fileName, requiresValidation);

					if (mapFile != null) {
						PromoEngine newPromoEngine = promoEngineFileReader.loadFile(mapFile);
						if (newPromoEngine != null) {
							// The engine is returned whatever writeMap reports. The local copy is
							// written under the same name so the local reader can load it later.
							remoteIdxMgr.getLocalEngineFileWriter().writeMap(fileName, mapFile);
							return newPromoEngine;
						}
					}
					// Falls back to the local copy when the remote read, validation or load yields
					// null.
					return remoteIdxMgr.getLocalEngineFileReader().readMap(fileName, requiresValidation);
				}
			}
			return promoEngineFileReader.readMap(fileName, requiresValidation);
		} catch (PromoUnzipMapException ex) {
			logger.error("I/O Problems unzipping file:" + fileName, ex);
			return null;
		}
	}

	/**
	 * Returns the bound promoEngineFileReader instance.
	 */
	public PromoEngineFileReader getPromoEngineFileReader() {
		return promoEngineFileReader;
	}
	
	/**
	 * Sets the promoEngineFileReader instance.
	 * 
	 * @param fileReader a PromoEngineFileReader instance
	 */
	public void setPromoEngineFileReader(PromoEngineFileReader fileReader) {
		promoEngineFileReader = fileReader;
	}
	
	/**
	 * Returns the bound indexManager instance.
	 */
	public IndexManager getIndexManager() {
		return indexManager;
	}
	
	/**
	 * Sets the indexManager instance.
	 * 
	 * @param _indexManager a IndexManager object.
	 */
	public void setIndexManager(IndexManager _indexManager) {
		indexManager = _indexManager;
	}

    /**
     * @return the requiresValidation
     */
    public boolean isRequiresValidation() {
        return this.requiresValidation;
    }

    /**
     * @param requiresValidation the requiresValidation to set
     */
    public void setRequiresValidation(boolean requiresValidation) {
        this.requiresValidation = requiresValidation;
    }
}
