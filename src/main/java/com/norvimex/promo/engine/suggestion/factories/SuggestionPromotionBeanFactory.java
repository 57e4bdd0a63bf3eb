/*
 * Dozer bean factory that turns a ModularPromotion into a SuggestionPromotion. createBean copies
 * the name, descriptor, suggest flag and condition. It wraps each benefit factory in a
 * SuggestionAdapterBenefitFactory. It copies the inclusion element sets through
 * copyFactoryForSuggestion and gathers the set factories of the NOT conditions as exclusions. Both
 * set builders pass the same sessionLayerManager along, so setSessionLayerManager has to be called
 * before createBean.
 */
package com.norvimex.promo.engine.suggestion.factories;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.benefits.BenefitFactory;
import com.norvimex.promo.engine.conditions.EvaluationCondition;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.elementsets.SimpleSetFactory;
import com.norvimex.promo.engine.elementsets.TicketSetFactory;
import com.norvimex.promo.engine.promotion.ModularPromotion;
import com.norvimex.promo.engine.suggestion.promotion.SuggestionPromotion;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.dozer.util.mapping.BeanFactoryIF;

public class SuggestionPromotionBeanFactory implements BeanFactoryIF{
	/**
	 * Stays null until setSessionLayerManager is called; every copied set factory and the
	 * NOT-condition collection receive this instance.
	 */
	SessionLayerManager sessionLayerManager = null;

	/**
	 * Returns null in three cases: the source is null, sourceClass is not a ModularPromotion type,
	 * or copying an inclusion set fails with ConfigurationException.
	 */
	public Object createBean(Object source, Class sourceClass, String targetBeanId) {
		if (source == null){
			return null;
		}
		SuggestionPromotion suggestionPromotion = null;
		if (ModularPromotion.class.isAssignableFrom(sourceClass)){
			ModularPromotion castedSource = (ModularPromotion)source; 
			suggestionPromotion = new SuggestionPromotion();
			suggestionPromotion.setName(castedSource.getName());
			suggestionPromotion.setDescriptor(castedSource.getDescriptor());
			suggestionPromotion.setSuggest(castedSource.getSuggest());
			suggestionPromotion.setCondition(castedSource.getCondition());
			
			//Builds the Benefit list
			List benefitList = new ArrayList();
			// Each element of the source benefit list is cast to BenefitFactory; an element of any
			// other type throws ClassCastException out of createBean.
			Iterator itBenefit = castedSource.getBenefitList().iterator();
			while (itBenefit.hasNext()) {
				BenefitFactory bf = (BenefitFactory) itBenefit.next();
				benefitList.add(new SuggestionAdapterBenefitFactory(bf));
			}
			suggestionPromotion.setBenefitList(benefitList);			
			
			// A set that can't be copied drops the whole promotion rather than returning a partly
			// built one.
			try {
				buildElementSets(castedSource, suggestionPromotion);
			} catch (ConfigurationException e) {
				return null;
			}
			//Builds the NOT exclusions factories
			buildNotElementSets(castedSource, suggestionPromotion);
		}
		return suggestionPromotion;
	}
	/**
	 * With no condition the exclusion set stays empty, so the suggestion excludes no line.
	 */
	private void buildNotElementSets(ModularPromotion castedSource, SuggestionPromotion suggestionPromotion) {
		EvaluationCondition condition = castedSource.getCondition();
		Set notElementSets = new HashSet();
		if (condition != null){
			condition.getSetFactoriesFromNotConditions(notElementSets,false,sessionLayerManager);
		}
		suggestionPromotion.setNotElementSet(notElementSets);
	}
	/**
	 * One setTypesAdded set is shared by every factory in the loop, so each
	 * copyFactoryForSuggestion call receives the types recorded by earlier calls. A factory whose
	 * copy comes back null is left out of the map under its key.
	 */
	private void buildElementSets(ModularPromotion castedSource, SuggestionPromotion suggestionPromotion) throws ConfigurationException {
		// Builds the element sets only for the inclusions.
		Map sourceMap = castedSource.getElementSetMap();
		Map destMap = new HashMap();
		Set setTypesAdded = new HashSet();
		Iterator keys = sourceMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			TicketSetFactory factory = (TicketSetFactory) sourceMap.get(key);
			TicketSetFactory destFactory = factory.copyFactoryForSuggestion(sessionLayerManager, setTypesAdded);
			if (destFactory != null) {
				destMap.put(key, destFactory);
			}
		}
		suggestionPromotion.setElementSetMap(destMap);
	}
	/**
	 * Adds a freshly built SimpleSetFactory, keyed by the set type name, for each type that the
	 * session layer manager lists as not in setTypesAdded.
	 */
	private void buildAllSetFactories(Map destMap, Set setTypesAdded) throws ConfigurationException {
		List setTypesNotAdded = sessionLayerManager.getSetTypesNotAdded(setTypesAdded);
		Iterator iter = setTypesNotAdded.iterator();
		while (iter.hasNext()) {
			String setType = (String) iter.next();
			destMap.put(setType, buildSetFactory(setType));
		}
	}
	/**
	 * Picks the element set class from the type, ignoring case: coupon, payment, event and
	 * customer each map to their own set class, and any other type falls back to ItemSet. For
	 * example, "Payment" gives PaymentSet and "brand" gives ItemSet. A failed class load or
	 * constructor lookup becomes a ConfigurationException naming the type.
	 */
	private SimpleSetFactory buildSetFactory(String setType) throws ConfigurationException{
		try{
		SimpleSetFactory simpleSetFactory = new SimpleSetFactory(setType);
		String className = "com.norvimex.promo.engine.elementsets.ItemSet";
		if ("coupon".equalsIgnoreCase(setType)){
			className = "com.norvimex.promo.engine.elementsets.CouponSet";
		}
		if ("payment".equalsIgnoreCase(setType)){ 
			className = "com.norvimex.promo.engine.elementsets.PaymentSet";
		}
		if ("event".equalsIgnoreCase(setType)){
			className = "com.norvimex.promo.engine.elementsets.EventSet";
		}
		if ("customer".equalsIgnoreCase(setType)){
			className = "com.norvimex.promo.engine.elementsets.CustomerSet";
		}
		Class classRef = Class.forName(className);
		// A null parameter-type array is treated as empty, so this looks up the public no-argument
		// constructor.
		Constructor constructor = classRef.getConstructor(null);
		simpleSetFactory.setConstructor(constructor);
		return simpleSetFactory;
		}catch (Exception e) {
			throw new ConfigurationException("The set type "+setType+" could not be found - suggesting");
		}
	} 
	public SessionLayerManager getSessionLayerManager() {
		return sessionLayerManager;
	}

	public void setSessionLayerManager(SessionLayerManager sessionLayerManager) {
		this.sessionLayerManager = sessionLayerManager;
	}

}
