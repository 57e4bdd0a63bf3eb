package com.norvimex.promo.engine.deploy.index;

import java.util.Comparator;

/**
 * Entries are ordered and compared only by mapVersion. Dates, file name, checksum, region and
 * validity flags play no part, so two entries with the same mapVersion are equal.
 */
public class PromoEngineIndexEntry implements Comparable {
	
	/**
	 * Sorts entries by ascending mapVersion, the same order as compareTo. Any argument that is not
	 * a PromoEngineIndexEntry fails the cast with ClassCastException.
	 */
	private class PromoEngineEntryComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			if (o1.equals(o2))
				return 0;
			
			PromoEngineIndexEntry _promo1 = (PromoEngineIndexEntry) o1;
			PromoEngineIndexEntry _promo2 = (PromoEngineIndexEntry) o2;
			
			return new Long(_promo1.getMapVersion()).compareTo(Long.valueOf(_promo2.getMapVersion()));
		}
    	
    }

	private int validityDays = 0;
	private long dateFrom = 0L;
	private long dateTo = 0L;
	private long mapVersion = 0L;
	private String fileName = null;
	//Si la promo aplica a loca/region
	private boolean thisRegion = true;
	private String checksum = null;
	private boolean valid = true;

	/**
	 * @param _dateFrom
	 * @param _dateTo
	 * @param _mapVersion
	 * @param _fileName
	 * @param _validity
	 * @param _thisRegion
	 * @param _checksum
	 * @param _valid
	 */
	protected PromoEngineIndexEntry(long _dateFrom, long _dateTo, long _mapVersion, String _fileName, 
            int _validity, boolean _thisRegion, String _checksum, boolean _valid) {
        
        this.dateFrom = _dateFrom;
        this.dateTo = _dateTo;
        this.mapVersion = _mapVersion;
        this.fileName = _fileName;
        this.validityDays = _validity;
        this.thisRegion = _thisRegion;
        this.checksum = _checksum;
        this.valid = _valid;
    }
    
    public Comparator getComparator() {
    	return new PromoEngineEntryComparator();
    }
    
	/**
	 * @return the from
	 */
	public long getDateFrom() {
		return dateFrom;
	}

	/**
	 * @return the to
	 */
	public long getDateTo() {
		return dateTo;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the version
	 */
	public long getMapVersion() {
		return mapVersion;
	}

	/**
	 * @param date the from to set
	 */
	public void setDateFrom(long date) {
		this.dateFrom = date;
	}

	/**
	 * @param date the to to set
	 */
	public void setDateTo(long date) {
		this.dateTo = date;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param _version the version to set
	 */
	public void setMapVersion(long _version) {
		this.mapVersion = _version;
	}
	
	/**
	 * Equality rests on mapVersion alone, and a null or foreign object is never equal.
	 */
	public boolean equals(Object _obj) {
		if (_obj instanceof PromoEngineIndexEntry) {
			if (((PromoEngineIndexEntry) _obj).mapVersion == this.mapVersion)
				return true;
		}
		
		return false;
	}

	/**
	 * Hash rests on mapVersion alone, consistent with equals.
	 */
	public int hashCode() {
		return (int) (this.mapVersion ^ (this.mapVersion >>> 32));
	}

	/**
	 * A null argument is not equal, so it reaches the field access and throws
	 * NullPointerException. Any other type throws ClassCastException.
	 */
	public int compareTo(Object o) {
		if (this.equals(o))
			return 0;
		
		PromoEngineIndexEntry _promo2 = (PromoEngineIndexEntry) o;
		
		if (this.mapVersion == _promo2.mapVersion)
			return 0;
		
		return this.mapVersion < _promo2.mapVersion ? -1 : 1;
	}
	
	/**
	 * Built through the constructor instead of super.clone(), so this never actually throws
	 * CloneNotSupportedException. The String fields are shared with the copy.
	 */
	protected Object clone() throws CloneNotSupportedException {
		
		PromoEngineIndexEntry _promoEntry = new PromoEngineIndexEntry(this.dateFrom, this.dateTo, this.mapVersion, 
				this.fileName, this.validityDays, this.thisRegion, this.checksum, this.valid);
		
		return _promoEntry;
	}

	/**
	 * @return the validityDays
	 */
	public int getValidityDays() {
		return validityDays;
	}

	/**
	 * @param validityDays the validityDays to set
	 */
	public void setValidityDays(int validityDays) {
		this.validityDays = validityDays;
	}

	/**
	 * @return the thisRegion
	 */
	public boolean isThisRegion() {
		return thisRegion;
	}

	/**
	 * @param thisRegion the thisRegion to set
	 */
	public void setThisRegion(boolean thisRegion) {
		this.thisRegion = thisRegion;
	}

	/**
	 * @return the checksum
	 */
	public String getChecksum() {
		return checksum;
	}

	/**
	 * @param checksum the checksum to set
	 */
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * Returns false whenever this entry has no checksum, even if the argument is also null.
	 */
	public boolean equalsChecksum(String checksum) {
		if (this.checksum == null)
			return false;
		
		return this.checksum.equals(checksum);
	}

}
