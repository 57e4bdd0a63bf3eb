package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

/**
 * PromotionParameterCollection stores a promotion and a menu. It provides
 * methods for returning such objects.
 * 
 * 
 */
public class PromotionParameterCollectionHashMap extends SingleParameterCollectionHashMap  {
	 
	
	/**
	 * Number of the promotion
	 */
	private String nro = null;
	
	/**
	 * Code of the promotion
	 */
	private String code = null;
	
	/**
	 * promotion name. 
	 */
	private String name = null;
	
	/**
	 * text to print in the ticket
	 */
	private String text = null;

	/**
	 * Benefits of the promnotion
	 */
	private String benefits = null;


	/**
	 * Whether the promotion is optional
	 */
	private boolean optional = false;

	/**
	 * Type of promotion
	 */
	private String type = null;

	/**
	 * priority of the promotion.
	 * The higher the first to be applied 
	 * eg: 
	 *   Promo 1 priority=.75
	 *   Promo 2 priority=.9
	 *   Promo 3 priority=.1
	 *   
	 *   Lower Application Order
	 *   Promo2 - Promo 1 - Promo 3
	 *     
	 */
	private float priority;
	

	/**
	 * Class name of the promotion
	 */
	private String className = null;
	
	/**
	 * Whether the promotion reports its participants
	 */
	private Boolean reportParticipants = Boolean.FALSE;
		
  /**
   * This attribute is used to suggest a promotion to the user which is different from the original item the user intends to sell.  
   */
	private String suggest = null;
	
	/**
	 * Descriptor
	 */
	private String descriptor = null;
	
    /**
     * @return Returns the benefits of the menu or promotion
     */
    public String getBenefits() {
        
    	return benefits;
    }
    
    
    /**
     * @return Returns the name of the menu or the promotion
     */
    public String getName() {
    
    	// The creation factory puts the "name" attribute into the collection id, not into this
    	// field, so this stays null unless setName is called.
    	return name;
    }
    
    /**
     * 
     * @param _aBenefits
     */
    public void setBenefits(String _aBenefits) {
        
    	benefits = _aBenefits;
    }
    
    
    /**
     * 
     * @param _name
     */
    public void setName(String _name) {
        
    	name = _name;
    }
    
    public boolean getOptional() {
        
    	// The creation factory sets true only for "true" in any letter case. Absent or other
    	// values give false.
    	return optional;
    }


    /**
     * @param _optional whether the promotion is optional
     */
    public void setOptional(boolean _optional) {
        
    	optional = _optional;
    }


    /**
     * Returns the promotion definition text
     * @return
     */
    public String getText() {
        
    	return text;
    }


    /**
     * Sets the text
     * @param string
     */
    public void setText(String string) {
        
    	text = string;
    }


    /**
     * @return the priority
     */
    public float getPriority() {
        
    	// Stays 0.0 when the "priority" attribute is missing or empty, because the factory skips
    	// the setter then.
    	return priority;
    }


    /**
     * @return the type
     */
    public String getType() {
        
    	return type;
    }


    /**
     * @param priority the priority to set
     */
    public void setPriority(float priority) {
        
    	this.priority = priority;
    }


    /**
     * @param _string the type to set
     */
    public void setType(String _string) {
        
    	type = _string;
    }


	/**
	 * @return the class name
	 */
	public String getClassName() {
		// Taken from the "classname" attribute, and null when it is absent.
		return className;
	}

	/**
	 * @param _string the class name to set
	 */
	public void setClassName(String _string) {
		className = _string;
	}


    /**
     * @return whether the promotion reports its participants
     */
    public Boolean getReportParticipants() {
    	
    	// Starts as FALSE and the factory always sets TRUE or FALSE. It can become null only
    	// through the setter.
    	return reportParticipants;
	}
    
    
    /**
     * @param reportParticipants
     */
    public void setReportParticipants(
    		Boolean reportParticipants) {
    	
		this.reportParticipants = reportParticipants;
	}


	/**
	 * @return the descriptor
	 */
	public String getDescriptor() {
		return descriptor;
	}

	
	/**
	 * @param descriptor the descriptor to set
	 */
	public void setDescriptor(String descriptor) {
		// The creation factory leaves descriptor, suggest, nro and code unset, so they stay null
		// until their setters are called.
		this.descriptor = descriptor;
	}

    /**
     * @return the suggest of this promotion line
     */
    public String getSuggest() {
        return suggest;
    }


    /** 
     * @param suggest the suggest to set
     */
    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
    
    
	/**
	 * @return Returns the nro.
	 */
	public String getNro() {
		return nro;
	}
	
	/**
	 * @param nro The nro to set.
	 */
	public void setNro(String nro) {
		this.nro = nro;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * @param code The code to set.
	 */
	public void setCode(String code) {
		this.code = code;
	}
}
