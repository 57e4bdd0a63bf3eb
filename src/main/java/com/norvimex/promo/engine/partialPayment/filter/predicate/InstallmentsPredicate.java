/*
 * Accepts a partial-payment benefit when its "installments" data is absent, or when that data,
 * read as a comma-separated list, contains the payment's installment count as text.
 * DefaultPaymentPlanFilter uses it to narrow plan benefits.
 */
package com.norvimex.promo.engine.partialPayment.filter.predicate;

import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Predicate;

public class InstallmentsPredicate implements Predicate, PromoEngineConstants.BenefitContants {

    private String paymentInstallments;
    
    public InstallmentsPredicate(String paymentInstallments){
        this.paymentInstallments = paymentInstallments;  
    }
    
    public boolean evaluate(Object object) {
        PartialPaymentBenefit benefit = (PartialPaymentBenefit) object;
        DynaBean benefitData = benefit.getBenefitData();
        String benefitInstallments = (String)benefitData.get( "installments" );    
        
        // A benefit with no installments restriction matches every payment.
        if( benefitInstallments == null)
            return true;
        
        // The comparison is on strings, not numbers: "3,6,12" matches "3" but not "03", and a
        // token with a space such as " 6" matches nothing.
        StringTokenizer paymentInstallmentsTokens = new StringTokenizer( benefitInstallments , ",");
        while(paymentInstallmentsTokens.hasMoreTokens()){
            String paymentInstallmentsToken = (String) paymentInstallmentsTokens.nextElement();
            if(paymentInstallments.equals(paymentInstallmentsToken)){
                return true;
            }
        }
        return false;
    }

}
