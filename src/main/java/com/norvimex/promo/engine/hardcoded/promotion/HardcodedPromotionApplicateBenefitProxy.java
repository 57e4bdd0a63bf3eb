/*
 * Applies a promotion's benefits in order, passing one SuccessfulPromotionData from each benefit
 * to the next, and merges the final result into the shared work data. An empty list or any benefit
 * failure marks the evaluation as not evaluated. On success, the promotion's name, nro and code
 * properties are copied onto the result and its benefits are recorded.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.EvaluationResult;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;

public class HardcodedPromotionApplicateBenefitProxy extends HardcodedPromotionProxy {

  protected PromotionWorkData applicateBenefitList ( PromotionWorkData parameterPromotionWorkData,
                                                       EvaluationResult er,
                                                       AbstractBenefit[] benefitList) {
    // With a null or empty list there is nothing to apply, so the evaluation is recorded as not
    // evaluated.
    if ( benefitList == null || benefitList.length == 0 ) {
        er.setEvaluated(false);
        parameterPromotionWorkData.setEvaluationResult(er);
        return parameterPromotionWorkData;
    }
    SuccessfulPromotionData spd = new SuccessfulPromotionData();
    int iIdx = 0;
    for(iIdx = 0; iIdx < benefitList.length; iIdx ++) {
      // Each benefit receives the data returned by the previous one, so order matters. With two
      // benefits, the first gets the fresh object and the second gets whatever the first's
      // applicate returned.
      AbstractBenefit benefit = benefitList[iIdx];
      benefit.setSuccessfulPromotionData(spd);
      benefit.setPwd(parameterPromotionWorkData);
      try {
        // If applicate throws, the evaluation is marked as not evaluated and no result is
        // recorded.
        spd = benefit.applicate();
      } catch (Exception e1) {
        e1.printStackTrace();
        er.setEvaluated(false);
        parameterPromotionWorkData.setEvaluationResult(er);
        return parameterPromotionWorkData;
      }
    }
    // If the last benefit returned null, no evaluation result is set here and the work data comes
    // back unchanged.
    if ( spd != null ) {
      spd.setPromotionName(((String) propertiesHashMap.get("name")));
      spd.setNro(((String) propertiesHashMap.get("nro")));
      spd.setCode(((String) propertiesHashMap.get("code")));
      // Fulfilled benefits, applicable monetary benefits and the whole result are appended rather
      // than replaced, so repeated calls accumulate in the work data.
      parameterPromotionWorkData.getFulfilledBenefitsList().addAll(spd.getFulfilledBenefitsList());
      parameterPromotionWorkData.getMonetaryBenefits().addAll(spd.getApplicableBenefits());
      parameterPromotionWorkData.getSuccessfulPromtionList().add(spd);
      er.setEvaluated(true);
      parameterPromotionWorkData.setEvaluationResult(er);
    }
    return parameterPromotionWorkData;
  }
}
