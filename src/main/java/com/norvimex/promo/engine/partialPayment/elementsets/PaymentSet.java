/*
 * Builds the result elements of a payment set. Each result element comes from the inherited
 * buildElement, with its "amount" and "itemamount" scaled by the source bean's "actual" value,
 * read as a percentage. A source bean whose "actual" is zero or below produces null instead of an
 * element. The session helper is looked up by name through SessionHelpers.
 */
package com.norvimex.promo.engine.partialPayment.elementsets;

import com.norvimex.promo.engine.elementsets.SimpleSet;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.PaymentPropertyNamesConstants;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class PaymentSet extends SimpleSet implements PaymentPropertyNamesConstants{

    public PaymentSet() throws PromoException {
        // Tags the set as a payment set for the inherited SimpleSet logic.
        setSetType("payment");
    }
    
    
    protected ElementSessionHelper getElementSessionHelper(){
        return (ElementSessionHelper) SessionHelpers.getSessionHelper("PaymentSessionHelper");
    }
    
    
    
    protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException{
        DecimalNumber _actual = (DecimalNumber) _valueDynaBean.get("actual");
        // A non-positive percentage yields no element: an "actual" of 0 or -5 returns null, and
        // the scaling overload below is not called.
        if(_actual.compareTo(new DecimalNumber(0L)) <=0 ){
            return null;
    }
        return buildResultListElement(_valueDynaBean,_actual);
        }
    
    private static DynaBean buildResultListElement(DynaBean _valueDynaBean,DecimalNumber _percentage) throws PromoException {
        DynaBean _dynaBean = buildElement(_valueDynaBean);
        // Multiplies before dividing, so precision is lost only once; for example, an amount of
        // 200 with an actual of 25 becomes 200 * 25 / 100 = 50, and itemamount is scaled the same
        // way.
        _dynaBean.set("amount",new DecimalNumber((DecimalNumber) _dynaBean.get("amount")).mul(_percentage).div(100L));
        _dynaBean.set("itemamount",new DecimalNumber((DecimalNumber) _dynaBean.get("itemamount")).mul(_percentage).div(100L));
        return _dynaBean;
    }
    /**
     * Instead of scaling, this overload replaces one named property with a new DecimalNumber built
     * from the given value.
     */
    private static DynaBean buildResultListElement(DynaBean _valueDynaBean,DecimalNumber _fValue,String _propertyNameString) throws PromoException {
        DynaBean _dynaBean = buildElement(_valueDynaBean);
        _dynaBean.set(_propertyNameString,new DecimalNumber(_fValue));
        return _dynaBean;
    }
    
    
}
