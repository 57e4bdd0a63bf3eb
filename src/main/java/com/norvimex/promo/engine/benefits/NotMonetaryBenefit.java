/*
 * Base for benefits that carry no monetary value. Any element list is accepted, and
 * calculateBenefit returns one zero-valued deduction bean per applied element. Each bean copies
 * the element's quantity, session bean id, sequence and price, so the benefit can still be
 * attributed line by line. Subclasses either call it and forward extra properties, or replace it.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;

/**
 * Benefit that carries no monetary value; each applied element gets a
 * zero-valued deduction bean.
 */
public abstract class NotMonetaryBenefit extends AbstractBenefit {
        
    protected boolean isValidAppliedElements( ArrayList _list ) {
        return true;
    }

    protected ArrayList calculateBenefit( ArrayList _appliedElements,
                               ArrayList _forwardBean ) {

        ArrayList _result = new ArrayList();
        int _sizeResult = _appliedElements.size();
        for( int _idx1 = 0; _idx1 < _sizeResult; _idx1++ ) {
            TransactionElement _element = (TransactionElement)_appliedElements.get(_idx1);
            MonetaryBenefitBean _bean = new MonetaryBenefitBean();
            // The value is always zero; _forwardBean is not touched here.
            _bean.setValue(new DecimalNumber(0L));

            DecimalNumber _qty = (DecimalNumber)_element.get("qty");
            _bean.setQty( new DecimalNumber(_qty) );

            _bean.setSessionBeanID((Integer)_element.get("copyBeanId"));
            // seq is held as a String, so a non-numeric value throws NumberFormatException.
            _bean.setSeq(new Integer((String)_element.get("seq")));

            String _appPriceType = null;
            // A null price type and any value other than original-price both read the current
            // xprice.
            if (getAppPriceType() == null) {
                _appPriceType = "xprice";
            } else if (getAppPriceType().equals("original-price") ) {
                _appPriceType = "originalXprice";
            } else {
                _appPriceType = "xprice";
            }

            DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
            xprice.setPrintScale(2L);
            _bean.setXprice(xprice);
            _bean.setMonetaryBenefitType("deduction");
            _result.add( _bean );
        }

        return _result;
    }
}
