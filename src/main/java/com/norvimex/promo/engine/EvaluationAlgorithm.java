/*
 * Base class for promotion evaluation strategies. initialize stores the condition, the promotion
 * set and the engine; subclasses then implement evaluate on a session and return an ArrayList.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class EvaluationAlgorithm {
	
	/**
	 * Using getClass() makes each subclass log under its own class name.
	 */
	protected Logger logger = Logger.getLogger(getClass());

	protected PromotionSet promotionSet = null;
	protected Condition condition = null;
	protected PromoEngine promoEngine = null;
	
	public void initialize(Condition condition, PromotionSet promotionSet, PromoEngine promoEngine) throws NotValidException, NotFoundException, PromoException, ConfigurationException {
		
		this.condition = condition;
		this.promotionSet = promotionSet;
		this.promoEngine = promoEngine;
	}
	
	public abstract ArrayList evaluate(PromoSession promoSession) throws PromoException;
	
	/**
	 * Set a PromoEngine instance
	 * 
	 * @param promoEngine
	 */
	public void setPromoEngine(PromoEngine promoEngine){ 
		
		// Replaces only the engine and keeps the condition and promotion set from initialize.
		this.promoEngine = promoEngine;
	}
	
}
