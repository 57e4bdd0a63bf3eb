/*
 * Base for promotions that grant benefits per payment line of a ticket. evaluate checks that some
 * line still has something to pay, wraps the ticket in a PartialPaymentWorkData and runs
 * processPartialPayments. That method sorts the lines, filters the plan benefits matching each
 * line, lets the subclass compute each benefit with calculateBenefit, prorates the benefit over
 * the applied elements and consumes the paid amounts from the line. The resulting
 * SuccessfulPromotionData is merged into the shared PromotionWorkData instead of being returned.
 * Subclasses supply calculateBenefit, consume and setPaymentLineBalance.
 */
package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.hardcoded.promotion.AbstractUserPromotion;
import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.TicketDataBean;
import com.norvimex.promo.engine.partialPayment.PartialPaymentWorkData;
import com.norvimex.promo.engine.partialPayment.benefits.DefaultProrater;
import com.norvimex.promo.engine.partialPayment.benefits.PartialPaymentBenefit;
import com.norvimex.promo.engine.partialPayment.benefits.Prorater;
import com.norvimex.promo.engine.partialPayment.filter.DefaultPaymentPlanFilter;
import com.norvimex.promo.engine.partialPayment.filter.IPaymentPlanFilter;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public abstract class PartialPaymentsAbstractUserPromotion extends AbstractUserPromotion implements PromoEngineConstants.BenefitContants{

    /**
     * Created lazily by getElementSetFactory and reused afterwards.
     */
    private ElementSetFactory elementSetFactory = null;

    /**
     * Set to a DefaultPaymentPlanFilter by the constructor; it decides which plan benefits each
     * payment line may use.
     */
    protected IPaymentPlanFilter paymentPlanFilter;

   /**
    * Null until getComparator fills in the default; code in this package can assign another
    * ordering before processing starts.
    */
   Comparator paymentLineComparator;

    /**
     * Cache of proraters keyed by option name, filled by getProrater(String).
     */
    Map proraters = new HashMap();
    
    protected static final DecimalNumber DECIMAL_NEGATIVE_ONE = new DecimalNumber(-1L);

    protected static final DecimalNumber DECIMAL_ZERO = new DecimalNumber(0L);
    
    
    /**
     * The engine and work data are handed over only when the factory is first created, so later
     * changes to getPwd() or getPromoEngine() never reach the cached instance.
     */
    public com.norvimex.promo.engine.hardcoded.promotion.ElementSetFactory getElementSetFactory() {
        if (this.elementSetFactory != null)
            return elementSetFactory;

        elementSetFactory = new ElementSetFactory();
        elementSetFactory.setPromotionworkData(this.getPwd());
        elementSetFactory.setPromoEngine(this.getPromoEngine());
        return elementSetFactory;
    }

    

    public AbstractBenefit[] evaluate(TicketDataBean ticketDataBean) {
        List payments = (List)ticketDataBean.getPayments();
            
        // When no line has a balance request or a positive amount, the work data is left
        // untouched.
        if( canProcess(payments) ){
            PartialPaymentWorkData ppwd = createPartialPaymentWorkData(this.getPwd(), ticketDataBean);
            List successfulPromotionDataList = processPartialPayments(ppwd);
            // Each successful promotion is recorded, together with its fulfilled and monetary
            // benefits, in the shared work data; that is the only way results leave this method.
            for(Iterator iter = successfulPromotionDataList.iterator();iter.hasNext();){
                SuccessfulPromotionData successfulPromotionData = (SuccessfulPromotionData) iter.next();
                this.getPwd().addSuccessfulPromtion(successfulPromotionData);
                this.getPwd().getFulfilledBenefitsList().addAll(successfulPromotionData.getFulfilledBenefitsList());
                this.getPwd().getMonetaryBenefits().addAll(successfulPromotionData.getApplicableBenefits());
            }
        }
        
        // The returned array is always empty, because benefits are reported through getPwd().
        return (AbstractBenefit[])(AbstractBenefit[]) new ArrayList().toArray(new AbstractBenefit[0]);
    }




    /**
     * Returns true at the first line that asks for its balance or has a positive item amount or
     * amount. An empty list, or lines with zero amounts and no balance flag, gives false.
     */
    protected boolean canProcess(List payments) {
        boolean canProcess =  false;
        for(Iterator iter = payments.iterator();iter.hasNext();){
            PaymentDataBean paymentLine = (PaymentDataBean)iter.next();
            if( paymentLine.getBalance() || DECIMAL_ZERO.compareTo(paymentLine.getItemAmount()) < 0  || DECIMAL_ZERO.compareTo(paymentLine.getAmount()) < 0 )
                return true;
                
            
        }
        return canProcess;
    }

    protected SuccessfulPromotionData buildSuccessfulPromotion(String promoName) {
        SuccessfulPromotionData sfpData = new SuccessfulPromotionData();
        sfpData.setPromotionName(promoName);
        // The promotion name is used as both the name and the number.
        sfpData.setNro(promoName);
        return sfpData;
    }


    protected PartialPaymentWorkData createPartialPaymentWorkData(PromotionWorkData pwd, TicketDataBean ticketDataBean) {
        return new PartialPaymentWorkData(pwd, ticketDataBean);
    }

    public PartialPaymentsAbstractUserPromotion(){
        super();
        // The default filter can be replaced by subclasses through the protected field.
        paymentPlanFilter = new DefaultPaymentPlanFilter();
    }


    /**
     * The returned bean must hold "itemamount", "amount" and "benefitedamount" as strings that
     * DecimalNumber can parse, because processPartialPayments casts them to String. The balances
     * come from the work data for the benefit's applied sequences.
     */
    protected abstract DynaBean calculateBenefit(PaymentDataBean paymentLine,PartialPaymentBenefit benefit, DecimalNumber[] balances ) throws PromoException ;

    protected  Comparator getComparator(){
        if( paymentLineComparator == null ){
            // Defaults to LineSeqComparator on the first call and is reused afterwards.
            paymentLineComparator = new LineSeqComparator();
        } 
        return paymentLineComparator;
    }

    protected List processPartialPayments(PartialPaymentWorkData ppwd) {

        List payments = ppwd.getTicketPayments();

        // Sorts the list from getTicketPayments in place; lines are then handled in this order, so
        // earlier lines consume first.
        Collections.sort(payments, getComparator()); 
        
        List resultPromotions = new ArrayList();
        
        
        // A single record collects the benefits of all lines, and it is returned only if at least
        // one benefit was applied.
        SuccessfulPromotionData sfpData = buildSuccessfulPromotion( "promotion-PAGOS PARCIALES" );
        boolean hasBenefits = false;
        int benefitOrderinPromotion = 0;
        // The no-argument getProrater creates a new DefaultProrater on each call and bypasses the
        // proraters cache.
        Prorater prorater = getProrater();
        for(Iterator iter = payments.iterator();iter.hasNext();){
            PaymentDataBean paymentLine = (PaymentDataBean)iter.next();
            

            
            List ppbenefitList = paymentPlanFilter.filterPaymentPlanBenefit(paymentLine, ppwd.getPaymentPlanBenefits());
            // Null means no plan benefit fits this line, including the case where all of the
            // line's attributes are "-".
            if( ppbenefitList == null){
                // No matching payment plan: the whole line is paid without benefit
                DecimalNumber paidItemAmount = new DecimalNumber( paymentLine.getItemAmount() );
                DecimalNumber paidAmount = new DecimalNumber( paymentLine.getAmount() ); 
                // Only the item amount is recorded as paid in the work data, while consume
                // receives both amounts.
                ppwd.setPaidAmount(paidItemAmount);
                consume( paymentLine,paidItemAmount,paidAmount);
                
                continue;
            }
            
            // A line that cannot consume but asks for its balance gets its balance filled by the
            // subclass first, so that the benefit loop below can run.
            if ( ! (paymentLine.canConsume()) && paymentLine.askBalance() ){
			    setPaymentLineBalance( ppwd,paymentLine);
            }
            
            // Benefits are tried in filter order until the line can consume no more; a line that
            // still cannot consume skips every benefit.
            for (Iterator iterator = ppbenefitList.iterator();iterator.hasNext() && paymentLine.canConsume() ;) {
                PartialPaymentBenefit benefit = (PartialPaymentBenefit)iterator.next();
                try {
                    DecimalNumber[] balances = ppwd.getBalances(benefit.getAppliedSequences());

                    DynaBean tenderBenefitData = calculateBenefit(paymentLine, benefit, balances);
                    
                    DecimalNumber paidItemAmount = new DecimalNumber((String) tenderBenefitData.get("itemamount") );
                    DecimalNumber paidAmount = new DecimalNumber( (String) tenderBenefitData.get("amount") ); 

                    // A zero paid item amount skips the benefit without consuming, prorating or
                    // recording anything.
                    if( DECIMAL_ZERO.equals(paidItemAmount) )
                        continue;
                    // Spreads the benefited amount and the paid item amount over the benefit's
                    // applied elements, producing the monetary benefit beans for this step.
                    List monetaryBenefitList = prorater.prorateBalanceAndBenefitedAmount(ppwd,
                            benefit.isSurcharge(), benefit.getAppliedElements(),
                            new DecimalNumber( (String) tenderBenefitData.get("benefitedamount") ), paidItemAmount);
                    
                    
                    
                    
                    // Consuming comes after prorating, so if any earlier step throws
                    // PromoException, the line is left unconsumed and nothing is recorded for that
                    // benefit.
                    consume( paymentLine,paidItemAmount,paidAmount);
                    sfpData.addFulfilledBenefit(tenderBenefitData);
                    ApplicableBenefit applicableBenefit = buildApplicableBenefit(sfpData, monetaryBenefitList, benefitOrderinPromotion);
                    
                    // Order numbers start at 0 and keep increasing across all lines, not per line.
                    benefitOrderinPromotion ++;
                    sfpData.addAppplicableBenefit(applicableBenefit);
                    hasBenefits = true;
                }catch (PromoException e) {
                    // A failing benefit is printed and skipped, and the loop moves on to the next
                    // benefit.
                    e.printStackTrace();
                }
            }
        }
        // With no applied benefit, the list is returned empty and evaluate records nothing.
        if( hasBenefits){
            resultPromotions.add(sfpData);
        }
        return resultPromotions;
    }


    protected DefaultProrater getProrater() {
        return new DefaultProrater( );
    }


    /**
     * Called before the benefit loop for a line that cannot consume but asks for its balance.
     */
    protected abstract void setPaymentLineBalance( PartialPaymentWorkData ppwd,PaymentDataBean paymentLine);


    /**
     * Called with the line's full amounts when no plan matches, and with each benefit's computed
     * amounts when one applies.
     */
    protected abstract void consume(PaymentDataBean paymentLine, DecimalNumber paidItemAmount, DecimalNumber paidAmount);

    

    /**
     * Collects the prorated monetary benefits into a new ApplicableBenefit, tagged with the parent
     * promotion's name and its position among that promotion's benefits.
     */
    protected ApplicableBenefit buildApplicableBenefit(SuccessfulPromotionData sfpData, List monetaryBenefitList, int benefitOrderinPromotion) {
        ApplicableBenefit applicableBenefit = new ApplicableBenefit();
        applicableBenefit.setParentPromotionName(sfpData.getPromotionName());
        applicableBenefit.setBenefitOrderInPromotion( new Integer(benefitOrderinPromotion ));
        for(Iterator mblIter=monetaryBenefitList.iterator();mblIter.hasNext();){
            MonetaryBenefitBean monetaryBenefitBean = (MonetaryBenefitBean)mblIter.next();
            applicableBenefit.add(monetaryBenefitBean);
        }
        return applicableBenefit;
    }

    

    /**
     * Returns the cached prorater for the name. Otherwise it creates one with getProrater() and
     * caches it under that prorater's own option name. The final lookup uses proraterName, so it
     * returns the new prorater only when its option name equals proraterName, and null in every
     * other case.
     */
    protected Prorater getProrater(String proraterName){
        if( proraters.keySet().contains(proraterName))
            return (Prorater) proraters.get(proraterName);
        
        Prorater prorater = getProrater();
        proraters.put(prorater.getOptionName(),prorater);
        return (Prorater) proraters.get(proraterName);
    }

}
