/*
 * Builds an InStepsAlgorithm with one step per child collection. Each child is an AlgorithmCreator
 * whose create returns an EvaluationStep, such as FunctionCollectionHashMap.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.EvaluationStep;
import com.norvimex.promo.engine.evaluation.InStepsAlgorithm;
import com.norvimex.promo.engine.promotion.config.AlgorithmCreator;

import java.util.Iterator;

/**
 * This class handles the StepCollectionHashMap
 */
public class StepCollectionHashMap extends SingleParameterCollectionHashMap implements AlgorithmCreator {

    /**
     * creates a InStepAlgorithm Object.
     * @param _promotionSet PromotionSet
     * @param _condition Condition
     * @param _definitions Condition
     * @return Object algorithm
     */
    public Object create(PromotionSet _promotionSet, Condition _condition, Condition _definitions) {
        InStepsAlgorithm _inStepsAlgorithm = new InStepsAlgorithm();

        EvaluationStep _evaluationStep;
        Iterator _iterator = childParameterCollection.iterator();
        // Steps are added in child order, and no children yields an algorithm with no steps. A
        // child that is not an AlgorithmCreator, or that returns something other than an
        // EvaluationStep, fails its cast with ClassCastException.
        while (_iterator.hasNext()) {
            AlgorithmCreator _algorithmCreator = (AlgorithmCreator)_iterator.next();
            _evaluationStep = (EvaluationStep)_algorithmCreator.create(_promotionSet, _condition, _definitions);
            _inStepsAlgorithm.addStep(_evaluationStep);
        }
        return _inStepsAlgorithm;
    }
}
