package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

/**
 * PromoEngineParameterCollection implements a SingleParameterCollection including the PromoEngine
 * root configuration.
 * It adds to the base configuration class the startDate, endDate, validityAfterVoid,
 * mapVersion and suggest attributes.
 * 
 * 
 */
public class PromoEngineCollectionHashMap extends SingleParameterCollectionHashMap {

	/**
	 * Start date
	 */
	private String startDate = null;
	
	/**
	 *  End date
	 */
	private String endDate = null;	

	/**
	 * Validity after void
	 */
	private String validityAfterVoid = null; 
	
	/**
	 * Version of the promotion config
	 */
	private String mapVersion = null;
	
	/**
	 * Suggest setting
	 */
	private String suggest = null;
	

	/**
	 * Value of end date
	 * @return
	 */
	public String getEndDate() {
		return endDate;
	}

	
	public String getStartDate() {
		return startDate;
	}

	
	public String getValidityAfterVoid() {
		return validityAfterVoid;
	}

	
	/**
	 * 
	 * @param _string
	 */
	public void setValidityAfterVoid(String _string) {
		// Filled from the "validity-after-void" attribute. The setter name must keep matching that
		// attribute once the dashes are removed, or the value is silently skipped.
		validityAfterVoid = _string;
	}

	
	/**
	 * 
	 * @param _string
	 */
	public void setEndDate(String _string) {
		endDate = _string;
	}

	
	/**
	 * 
	 * @param _string
	 */
	public void setStartDate(String _string) {
		// Filled from "start-date". Dates are kept as unparsed text.
		startDate = _string;
	}


	/**
	 * @return Returns the mapVersion.
	 */
	public String getMapVersion() {
		return mapVersion;
	}


	/**
	 * @param _string The mapVersion to set.
	 */
	public void setMapVersion(String _string) {
		// Filled from "map-version". Renaming this setter stops the attribute from loading, and no
		// error is raised.
		mapVersion = _string;
	}


    /**
     * @return the suggest setting
     */
    public String getSuggest() {
        return suggest;
    }


    /** 
     * @param suggest the suggest to set
     */
    public void setSuggest(String suggest) {
        // Filled from the "suggest" attribute, which has no dash, so the name maps unchanged.
        this.suggest = suggest;
    }
    

}
