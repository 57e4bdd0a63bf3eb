package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * PromotionParameter contains all data related to the promotion
 * <promotion0000 id="Promo1" type="M" genericType="M002" benefits="time/8,hits/15" />
 * 
 * 
 */
public class PromotionParameter extends Parameter {
	
	/**
	 * Promotion name. 
	 */
	private String name = null;
	
	/**
	 * Text to print in the ticket.
	 */
	private String text = null;

	/**
	 * Benefits of the promnotion
	 */
	private String benefits = null;


	/**
	 * The expression that governs the applicability of the discount to a transaction
	 */
	private String expression = null;

	/**
	 * List of promotion codes (separated with commas) that cannot be used with this promotion  
	 */
	private String excludes = null; 
	
	/**
	 * Whether the promotion is optional.
	 * It's set to false by default
	 */
	private boolean optional = false;

	/**
	 * Type of promotion
	 */
	private String type = null;

	/**
	 * Priority of the promotion.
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
	
	
	
	
	public String getBenefits() {
		return benefits;
	}

	
	public String getExpression() {
		return expression;
	}

	
	/**
	 * The key under which PromotionsCollectionHashMap stores this parameter.
	 */
	public String getName() {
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
	 * @param _expression
	 */
	public void setExpression(String _expression) {
		// The expression is kept as unparsed text.
		expression = _expression;
	}

	
	/**
	 * 
	 * @param _name
	 */
	public void setName(String _name) {
		name = _name;
	}


	/**
	 * getExcludes
	 * 
	 * @return
	 */
	public String getExcludes() {
		return excludes;
	}


	/**
	 * setExcludes
	 * @param _string
	 */
	public void setExcludes(String _string) {
		// The comma-separated list is stored as given, with no splitting or trimming here.
		excludes = _string;
	}
	

	public boolean getOptional() {
		// False unless setOptional(true) has been called.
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
		// Returns 0.0 when setPriority was never called, because the field has no initializer.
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


}
