/*
 * Accepts a partial-payment benefit when its "tender" data is absent, or when that data, read as a
 * comma-separated list, contains the payment's tender id. DefaultPaymentPlanFilter passes the
 * payment line's id here.
 */
package com.norvimex.promo.engine.partialPayment.filter.predicate;

import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Predicate;

public class TenderPredicate implements Predicate, PromoEngineConstants.BenefitContants {

    private String paymentTender;
    
    public TenderPredicate(String paymentPlan){
        this.paymentTender = paymentPlan;  
    }
    
    public boolean evaluate(Object object) {
        PartialPaymentBenefit benefit = (PartialPaymentBenefit) object;
        DynaBean benefitData = benefit.getBenefitData();
        String benefitTender = (String) benefitData.get( "tender" );    
        // A benefit with no tender restriction matches every payment.
        if( benefitTender == null)
            return true;
        
        // Tokens are compared exactly and case-sensitively: "1,4" matches "4", but "1, 4" does
        // not, because its token is " 4".
        StringTokenizer paymentTenderTokens = new StringTokenizer( benefitTender , ",");
        while(paymentTenderTokens.hasMoreTokens()){
            String paymentTenderToken = (String) paymentTenderTokens.nextElement();
            if(paymentTender.equals(paymentTenderToken)){
                return true;
            }
        }
        return false;
    }

}
