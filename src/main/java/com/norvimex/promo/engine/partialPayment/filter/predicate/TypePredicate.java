/*
 * Accepts a partial-payment benefit when its "type" data is absent, or when that data, read as a
 * comma-separated list, contains the payment's type. DefaultPaymentPlanFilter uses it as the first
 * predicate.
 */
package com.norvimex.promo.engine.partialPayment.filter.predicate;

import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Predicate;

public class TypePredicate implements Predicate, PromoEngineConstants.BenefitContants {

    private String paymentType;
    
    public TypePredicate(String paymentType){
        this.paymentType = paymentType;  
    }
    
    public boolean evaluate(Object object) {
        PartialPaymentBenefit benefit = (PartialPaymentBenefit) object;
        DynaBean benefitData = benefit.getBenefitData();
        String benefitType = (String)benefitData.get( "type" );    
        // A benefit with no type restriction matches every payment.
        if( benefitType == null)
            return true;
        
        // Tokens are compared exactly, with no trimming or case folding: "X,Y" matches "Y", but
        // "X, Y" does not.
        StringTokenizer paymentTypeTokens = new StringTokenizer( benefitType , ",");
        while(paymentTypeTokens.hasMoreTokens()){
            String paymentTypeToken = (String) paymentTypeTokens.nextElement();
            if(paymentType.equals(paymentTypeToken)){
                return true;
            }
        }
        return false;
    }

}
