/*
 * Accepts a partial-payment benefit when its "planId" data is absent, or when that data, read as a
 * comma-separated list, contains the payment's plan. DefaultPaymentPlanFilter uses this predicate
 * to narrow plan benefits by plan.
 */
package com.norvimex.promo.engine.partialPayment.filter.predicate;

import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Predicate;

public class PlanPredicate implements Predicate, PromoEngineConstants.BenefitContants {

    private String paymentPlan;
    
    public PlanPredicate(String paymentPlan){
        this.paymentPlan = paymentPlan;  
    }
    
    public boolean evaluate(Object object) {
        PartialPaymentBenefit benefit = (PartialPaymentBenefit) object;
        DynaBean benefitData = benefit.getBenefitData();
        String benefitPlan = (String) benefitData.get( "planId" );    
        // A benefit with no plan restriction matches every payment.
        if(benefitPlan==null)
            return true;
        
        // Tokens must equal the plan exactly: "A,B" matches "B", while "A, B" yields " B" and does
        // not.
        StringTokenizer paymentPlanTokens = new StringTokenizer( benefitPlan , ",");
        while(paymentPlanTokens.hasMoreTokens()){
            String paymentPlanToken = (String) paymentPlanTokens.nextElement();
            if(paymentPlan.equals(paymentPlanToken)){
                return true;
            }
        }
        return false;
    }

}
