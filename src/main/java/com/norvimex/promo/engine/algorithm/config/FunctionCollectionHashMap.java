package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.EvaluationStep;
import com.norvimex.promo.engine.evaluation.FunctionEvaluator;
import com.norvimex.promo.engine.promotion.config.AlgorithmCreator;

import java.util.Iterator;

/**
 * This is an algorithmCreator to create EvaluationStep
 */
public class FunctionCollectionHashMap extends SingleParameterCollectionHashMap implements AlgorithmCreator {

    /**
     * Copied into every EvaluationStep this creates; stays null unless the setter is called.
     */
    private String onStatus = null;

    /**
     * Returns the object evaluation step
     * @param _promotionSet PromotionSet
     * @param _condition Condition
     * @param _definitions Condition
     * @return Object
     */
    public Object create(PromotionSet _promotionSet, Condition _condition, Condition _definitions) {
        EvaluationStep _evaluationStep = new EvaluationStep();

        _evaluationStep.setOnStatus(onStatus);

        // Every child must return a FunctionEvaluator. Each one replaces the root evaluator, so
        // with several children the last is the root, and with none no root is set here.
        Iterator    _iterator = childParameterCollection.iterator();
        while (_iterator.hasNext()) {
            AlgorithmCreator _algorithmCreator = (AlgorithmCreator)_iterator.next();
            FunctionEvaluator _functionEvaluator = (FunctionEvaluator)_algorithmCreator.create(_promotionSet, _condition, _definitions);
            //TODO: deberian de ser múltiples
            _evaluationStep.setRootFunctionEvaluator(_functionEvaluator);
        }
        return _evaluationStep;
    }

    /**
     * @return String onStatus
     */
    public String getOnStatus() {
        return onStatus;
    }

    /**
     * @param _onStatus String
     */
    public void setOnStatus(String _onStatus) {
        onStatus = _onStatus;
    }
}
