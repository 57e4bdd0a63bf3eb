/*
 * Accepts a partial-payment benefit when its "bank" data is absent, or when that data, read as a
 * comma-separated list, contains the payment's bank. DefaultPaymentPlanFilter uses this predicate
 * to narrow plan benefits by bank.
 */
package com.norvimex.promo.engine.partialPayment.filter.predicate;

import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Predicate;

public class BankPredicate implements Predicate, PromoEngineConstants.BenefitContants {

    private String paymentBank;
    
    public BankPredicate(String paymentBank){
        this.paymentBank = paymentBank;  
    }
    
    public boolean evaluate(Object object) {
        PartialPaymentBenefit benefit = (PartialPaymentBenefit) object;
        DynaBean benefitData = benefit.getBenefitData();
        
        String benefitBank = (String) benefitData.get( "bank" );    
        // A benefit with no bank restriction matches every payment.
        if( benefitBank == null )
            return true;
        
        // Tokens are compared whole and case-sensitively, without trimming: "10,20" matches bank
        // "20", but "10, 20" does not, because its token is " 20".
        StringTokenizer paymentBankTokens = new StringTokenizer( benefitBank , ",");
        while(paymentBankTokens.hasMoreTokens()){
            String paymentBankToken = (String) paymentBankTokens.nextElement();
            if(paymentBank.equals(paymentBankToken)){
                return true;
            }
        }
        return false;
    }

}
