/*
 * Prorates a fixed benefit by sorting the elements with LessExpensiveFirst and giving each one, in
 * that order, as much of the remaining amount as its price allows, until the amount is used up.
 * Each element reached gets a MonetaryBenefitBean and has its benefited property reduced by its
 * share; elements after the amount runs out get no bean.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.LessExpensiveFirst;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LessExpensiveFirstProrater implements Prorater, ItemPropertyNamesConstants {
	private static String name        = "LESS EXPENSIVE FIRST";
	private static String optionName  = "cheapest-first";
	private static DecimalNumber ZERO = new DecimalNumber(0);

	public String getName() {
		return name;
	}

	public String getOptionName() {
		return optionName;
	}
	       
    public ArrayList prorate(List _appliedElements, DecimalNumber _amount, DecimalNumber _totalAmount, AbstractBenefit _absBenefit){
        ArrayList list = new ArrayList();
        // Sorts the caller's list in place, so the caller also sees the new order.
        Collections.sort(_appliedElements, new LessExpensiveFirst());
        DecimalNumber _remainBenefit = new DecimalNumber(_amount);
		
        String _appPriceType = "xprice";
        if (_absBenefit != null){
            if (_absBenefit.getAppPriceType().equals("benefited-price")){
                _appPriceType = "xprice";                    
            }  
            else if (_absBenefit.getAppPriceType().equals("original-price")){
                _appPriceType = "originalXprice";
            }              
        }
        int _size = _appliedElements.size();
        for (int _idx=0;_idx<_size;_idx++){
            MonetaryBenefitBean bean = new MonetaryBenefitBean();
            TransactionElement element = (TransactionElement)_appliedElements.get(_idx);
            DecimalNumber _elemPrice = null;
            DecimalNumber _elemBenefitedPrice = null;
        
            _elemPrice = (DecimalNumber)element.get(_appPriceType);
            _elemBenefitedPrice = (DecimalNumber)element.get(getBenefitedProperty());
            
            DecimalNumber _benefitValue;
            // Each element gets the smaller of its price and the remainder: an amount of 25 over
            // prices 10, 20, 30 gives 10 and then 15, and the loop stops before the third element.
            if (_elemPrice.compareTo(_remainBenefit) >0){
                _benefitValue = new DecimalNumber(_remainBenefit);
                // Subtracting the remainder from itself zeroes it, which ends the loop below.
                _remainBenefit.sub(_remainBenefit);
            }
            else {
                _benefitValue = new DecimalNumber(_elemPrice);
                _remainBenefit.sub(_benefitValue);
            }    
            
            _benefitValue.setPrintScale(2);
            DecimalNumber xprice = (DecimalNumber)element.get(_appPriceType);
            xprice.setPrintScale(2);
            bean.setXprice(xprice);
            
            // The benefited property is reduced, and it may differ from the price type used to
            // size the share.
            element.set(getBenefitedProperty(), new DecimalNumber(_elemBenefitedPrice).sub(_benefitValue));
            bean.setValue(_benefitValue);
            bean.setXPriceDifference(bean.getValue());
            bean.setQty((DecimalNumber)element.get("qty"));
            bean.setMagnitude((DecimalNumber)element.get("magnitude"));
            bean.setSessionBeanID((Integer)element.get("copyBeanId"));
            bean.setSeq(new Integer((String) element.get("seq")));
    
            list.add(bean);
				
            // A zero amount still yields one zero-value bean for the first element before the loop
            // stops.
            if (_remainBenefit.compareTo(ZERO)<=0){
	            break;
            }
        }
	    list.trimToSize();
	    return list;
    }
	
	/**
	 * Devuelve el nombre del campo que se utilizará para
	 * acumular el beneficio a prorratear.
	 */
	protected String getBenefitedProperty(){
		return "xprice";
	}

	/**
	 * Points proration isn't supported here; this method always returns null.
	 */
	public ArrayList proratePoints(List appliedElements, DecimalNumber points, DecimalNumber totalAmount, NotMonetaryBenefit absBenefit) {
		return null;
	}
}
