package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromotionSet;

/**
 * Class that represents all algorithms be created through a factory.
 */
public interface AlgorithmCreator {
	/**
	 * Builds an algorithm from the promotion set and both conditions; the type of the result is
	 * left to each implementation.
	 */
	public Object create(PromotionSet _promotionSet,Condition _condition, Condition _globalCondition);
}
