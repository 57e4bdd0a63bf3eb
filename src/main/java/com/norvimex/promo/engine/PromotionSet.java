/*
 * Builds and holds the promotions configured under one promotions condition. build walks each
 * parameter collection, instantiates its class by reflection, initializes it with its own child
 * condition and the engine, and stores it keyed by name for getPromotion. setPromoEngine must be
 * called before build.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PromotionSet {
	private PromoEngine promoEngine = null;
	private HashMap promotionsMap = new HashMap();
	private Condition promotionsCondition = null;
	
	public PromotionSet(Condition promotionsCondition) {
		this.promotionsCondition = promotionsCondition;
	}

	public void build() throws ConfigurationException {
		Collection promosCollection = null;
		
		try {
			promosCollection = promotionsCondition.getParameterCollections();
		} catch (NotFoundException err) {
			throw new ConfigurationException("PromotionSet::build() - 'promotions' collection is not accessible.");
		} catch (NotValidException err) {
			throw new ConfigurationException("PromotionSet::build() - 'promotions' collection is not accessible.");
		}
		
		Iterator iterator = promosCollection.iterator();
		while ( iterator.hasNext()) {
			PromotionParameterCollectionHashMap col = (PromotionParameterCollectionHashMap) iterator.next();
			String promotion = col.getId();
			
			// The child condition is located by the collection's id, while the map key below is
			// its name; a later promotion with the same name replaces an earlier one.
			Condition promotionCondition = promotionsCondition.getConfiguration().createCondition(promotionsCondition, promotion);
			
			
			//Instancia la promocion por reflexion a partir del nombre de clase
			Promotion rsPromotion = instantiatePromotion(col);
			//Se inicializa la promocion con sus entradas de descriptores, condition y al mismo promoEngine.
			rsPromotion.initializePromotion( col, promotionCondition, this.promoEngine);
			
			promotionsMap.put (col.getName(), rsPromotion);
			promoEngine.getLogger().debug("PromotionSet::build() - Adding Promotion: "+promotion );
		}
	}

	/**
	 * The class needs an accessible no-argument constructor; lookup or construction failures
	 * become a ConfigurationException naming the class and promotion, without the cause attached.
	 * A class that does not implement Promotion fails on the cast with ClassCastException instead.
	 */
	private Promotion instantiatePromotion(PromotionParameterCollectionHashMap col)
			throws ConfigurationException {
		Promotion promo = null;
		String className = col.getClassName();
		try {
			promo = (Promotion)Class.forName(className).newInstance();
		} catch (InstantiationException e) {
			throw new ConfigurationException("PromotionSet::build() - Error instantiating class: " + className + ". Promotion: " + col.getName());
		} catch (IllegalAccessException e) {
			throw new ConfigurationException("PromotionSet::build() - Error instantiating class: " + className + ". Promotion: " + col.getName());
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("PromotionSet::build() - Error instantiating class: " + className + ". Promotion: " + col.getName());
		}
		return promo;
	}

	/**
	 * Looks up by promotion name, not id; returns null for an unknown name or before build.
	 */
	public Promotion getPromotion(String id) {
		return (Promotion) promotionsMap.get(id);
	}

	public void setPromoEngine (PromoEngine promoEngine){
		this.promoEngine = promoEngine;
	}
}
