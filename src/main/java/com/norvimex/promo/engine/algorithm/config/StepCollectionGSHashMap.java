/*
 * Builds the configured evaluation steps through StepCollectionHashMap, then appends one more step
 * whose root evaluator runs a hardcoded partial-payments promotion. The promotion is a
 * HardcodedPromotionProxy that is given its name, a constructor found by reflection and a property
 * map. It is wrapped in a SimpleEvaluator.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.EvaluationStep;
import com.norvimex.promo.engine.evaluation.InStepsAlgorithm;
import com.norvimex.promo.engine.evaluation.SimpleEvaluator;
import com.norvimex.promo.engine.hardcoded.promotion.HardcodedPromotionProxy;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class StepCollectionGSHashMap extends StepCollectionHashMap {
	final static Logger logger = Logger.getLogger(StepCollectionGSHashMap.class);
	
	 /**
     * Returns the InStepAlgorithm Object with a PartialPayments-GS Soluction.
     * @param promotionSet PromotionSet 
     * @param condition Condition
     * @param definitions Condition 
     * @return Object InStepsAlgorithm
     */
    public Object create(PromotionSet promotionSet, Condition condition, Condition definitions) {
    	logger.debug("StepCollectionGSHashMap Create");
        
    	// The configured steps come first, so the fixed step is always added after them, or alone
    	// when no children were configured.
    	InStepsAlgorithm _inStepsAlgorithm = (InStepsAlgorithm)super.create(promotionSet, condition, definitions);
        
        EvaluationStep _evaluationStep;
        //solo agrego un paso
        _evaluationStep = new EvaluationStep();
        SimpleEvaluator    sevaluator = new SimpleEvaluator();
        
        HardcodedPromotionProxy promotion = new HardcodedPromotionProxy();
        promotion.setReportParticipants(Boolean.FALSE);
        promotion.setName("promotion-PartialPaymentsGSPromotion");
        
        try {
            // If the class or its public no-arg constructor cannot be found, the stack trace is
            // printed and the proxy is kept without a constructor.
            promotion.setUserPromotionConstructor(Class.forName("com.norvimex.promo.engine.partialPayment.hardcoded.promotion.PartialPaymentsGSPromotion").getConstructor());    
        }
        catch ( SecurityException e ) {
            e.printStackTrace();
        }
        catch ( NoSuchMethodException e ) {
            e.printStackTrace();
        }
        catch ( ClassNotFoundException e ) {
            e.printStackTrace();
        }
        // Only name has a value, repeating the proxy name. The frequency, day, date and time keys
        // are present with null values.
        HashMap propertiesHashMap = new HashMap();
        propertiesHashMap.put("name", "promotion-PartialPaymentsGSPromotion");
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
        // The proxy's evaluator is the only evaluator of this step.
        _evaluationStep.setRootFunctionEvaluator(sevaluator);
                
        _inStepsAlgorithm.addStep(_evaluationStep);
        
        logger.debug("StepCollectionGSHashMap Create ended");
        return _inStepsAlgorithm;
    }

}
