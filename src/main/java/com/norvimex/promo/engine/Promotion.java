/*
 * Contract for a pluggable promotion: it is set up from its parameter collection, condition and
 * engine, then evaluates sessions against work data, and exposes its name, number, code and
 * participant-reporting flag.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

public interface Promotion {
	/**
	 * Called by PromotionSet.build right after the no-argument constructor, with the engine that
	 * owns the set.
	 */
	public void initializePromotion(
			PromotionParameterCollectionHashMap collection, Condition condition, PromoEngine promoEngine)
			throws ConfigurationException;
	
	public PromotionWorkData evaluate(PromoSession promoSession,
			PromotionWorkData workData) throws PromoException;
	
	//Devuelve el nombre de la promocion
	public String getName();
	//Devuelve el numero de promocion
	public String getNro();
	//Devuelve el codigo de promocion
	public String getCode();
	public void setName(String name);
	
	public void setPromoEngine(PromoEngine pe);

	public PromoEngine getPromoEngine();

	public Boolean getReportParticipants();
	public void setReportParticipants(Boolean participants);
}
