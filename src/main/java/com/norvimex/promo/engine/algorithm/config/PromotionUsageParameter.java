/*
 * A named leaf parameter that turns into a SimpleEvaluator for the promotion of the same name in
 * the given PromotionSet.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.SimpleEvaluator;
import com.norvimex.promo.engine.promotion.config.AlgorithmCreator;

public class PromotionUsageParameter extends Parameter implements AlgorithmCreator {

    /**
     * The key under which the owning collection stores this parameter, and the promotion name
     * looked up in create.
     */
    private String name;

    public PromotionUsageParameter() {
    };

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public Object create(PromotionSet _promotionSet, Condition _condition, Condition _definitions) {
        SimpleEvaluator _simpleEvaluator = new SimpleEvaluator();
        // The lookup uses the name only; the conditions are not consulted.
        _simpleEvaluator.setPromotion(_promotionSet.getPromotion(name));
        return _simpleEvaluator;
    }

}
