/*
 * Narrows a list of payment-plan benefits to those compatible with one payment line.
 * createPredicateList builds one predicate for each line attribute (type, id, bank, plan,
 * installments) whose value is not "-". filterPaymentPlanBenefit then applies the predicates in
 * turn, each pass selecting from the result of the previous one, so a benefit survives only if
 * every predicate accepts it. A line whose attributes are all "-" and a filter that leaves nothing
 * both return null rather than an empty list.
 */
package com.norvimex.promo.engine.partialPayment.filter;

import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.partialPayment.filter.predicate.BankPredicate;
import com.norvimex.promo.engine.partialPayment.filter.predicate.InstallmentsPredicate;
import com.norvimex.promo.engine.partialPayment.filter.predicate.PlanPredicate;
import com.norvimex.promo.engine.partialPayment.filter.predicate.TenderPredicate;
import com.norvimex.promo.engine.partialPayment.filter.predicate.TypePredicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DefaultPaymentPlanFilter implements IPaymentPlanFilter {

    public List filterPaymentPlanBenefit(PaymentDataBean paymentLine, List paymentPlanBenefitList) {
        List predicates = createPredicateList( paymentLine);
        // With no usable attribute the line matches no plan, so callers see the same null as when
        // nothing matches.
        if( predicates.isEmpty() )
            return null;
        
        List filteredPaymentPlans = paymentPlanBenefitList;
        
        for(Iterator iter = predicates.iterator();iter.hasNext();){
            Predicate predicate = (Predicate) iter.next();
            // CollectionUtils.select collects the matches into a new collection, so the caller's
            // benefit list is never modified.
            filteredPaymentPlans = ( List ) CollectionUtils.select( filteredPaymentPlans, predicate );
        }    
        if( filteredPaymentPlans.size() > 0  )
            return filteredPaymentPlans;
        return null;
    }

    
    // An attribute valued "-" is not used for filtering
    protected List createPredicateList(PaymentDataBean paymentLine) {
        // Predicates are added in a fixed order, but since every one must pass, the order does not
        // change the result.
        List predicates = new ArrayList();
        if( !"-".equals(paymentLine.getType()) ){
            Predicate predicate = new TypePredicate(paymentLine.getType());
            predicates.add(predicate);
        }
        // The line's id is checked against the benefit's "tender" property.
        if( !"-".equals(paymentLine.getId()) ){
            Predicate predicate = new TenderPredicate(paymentLine.getId());
            predicates.add(predicate);
        }
        if( !"-".equals(paymentLine.getBank()) ){
            Predicate predicate = new BankPredicate( paymentLine.getBank() );
            predicates.add(predicate);
        }
        if( !"-".equals(paymentLine.getPlan()) ){
            Predicate predicate = new PlanPredicate(paymentLine.getPlan());
            predicates.add(predicate);
        }
        if( !"-".equals(paymentLine.getInstallments()) ){
            Predicate predicate = new InstallmentsPredicate(paymentLine.getInstallments());
            predicates.add(predicate);
        }
        return predicates;
    }
    

}
