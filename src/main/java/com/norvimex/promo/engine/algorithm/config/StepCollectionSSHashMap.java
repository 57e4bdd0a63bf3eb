/*
 * Builds the parent's configured steps algorithm and adds one more evaluation step for a hardcoded
 * partial-payments promotion. The parent create produces the InStepsAlgorithm. This method then
 * wraps a HardcodedPromotionProxy in a SimpleEvaluator and sets that as the root evaluator of a
 * new EvaluationStep. The proxy gets its name, the same name in its properties map, and a
 * constructor looked up by class name.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.EvaluationStep;
import com.norvimex.promo.engine.evaluation.InStepsAlgorithm;
import com.norvimex.promo.engine.evaluation.SimpleEvaluator;
import com.norvimex.promo.engine.hardcoded.promotion.HardcodedPromotionProxy;

import java.util.HashMap;

/*
 * Builds the configured steps algorithm and appends one more step that
 * evaluates the hardcoded PartialPaymentsSSPromotion.
 */
public class StepCollectionSSHashMap extends StepCollectionHashMap {

    public Object create(PromotionSet promotionSet, Condition config,
                         Condition stepsVar) {

        // The cast requires the parent to return an InStepsAlgorithm; any other type throws
        // ClassCastException here.
        InStepsAlgorithm inStepsAlgorithm =
            (InStepsAlgorithm)super.create(promotionSet, config, stepsVar);

        EvaluationStep mainStep = new EvaluationStep();
        SimpleEvaluator sevaluator = new SimpleEvaluator();

        HardcodedPromotionProxy promotion = new HardcodedPromotionProxy();

        // this promotion does not report its participants
        promotion.setReportParticipants(Boolean.FALSE);
        promotion.setName("promotion-PartialPaymentsSSPromotion");
        try {
            // Reflective lookup of the public no-argument constructor. On any of the three caught
            // exceptions, only the stack trace is printed and the step is still built.
            promotion.setUserPromotionConstructor(Class.forName("com.norvimex.promo.engine.partialPayment.hardcoded.promotion.PartialPaymentsSSPromotion").getConstructor());
        } catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        HashMap propertiesHashMap = new HashMap();
        propertiesHashMap.put("name", "promotion-PartialPaymentsSSPromotion");

        // Each scheduling key is present but mapped to null, so containsKey returns true while get
        // returns null.
        propertiesHashMap.put("weeklyFreq", null);
        propertiesHashMap.put("dailyFreq", null);
        propertiesHashMap.put("freqStartDate", null);
        propertiesHashMap.put("startHours", null);
        propertiesHashMap.put("startMinutes", null);
        propertiesHashMap.put("endHours", null);
        propertiesHashMap.put("endMinutes", null);
        propertiesHashMap.put("activeDays", null);
        propertiesHashMap.put("startDate", null);
        propertiesHashMap.put("endDate", null);
        promotion.setPropertiesHashMap(propertiesHashMap);
        sevaluator.setPromotion(promotion);
        mainStep.setRootFunctionEvaluator(sevaluator);
        // Runs after super.create, so the new step is added to the already built configured steps.
        inStepsAlgorithm.addStep(mainStep);

        return inStepsAlgorithm;
    }
}
