/*
 * Extends the engine's element set factory with createPaymentSet, which builds a PaymentSet wired
 * to this factory's engine and work data and configured with an attribute, a value list and a
 * comparator. The two setters only delegate to the superclass. Redeclaring them here makes them
 * callable from this package, which is how PartialPaymentsAbstractUserPromotion configures the
 * factory it creates.
 */
package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.SimpleSet;
import com.norvimex.promo.engine.partialPayment.elementsets.PaymentSet;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

public class ElementSetFactory extends com.norvimex.promo.engine.hardcoded.promotion.ElementSetFactory {
    
    public SimpleSet createPaymentSet(String _attribute,String _valueListString, String _comparator) throws PromoException {
        PaymentSet _paymentSet =  new PaymentSet();
        
        _paymentSet.setAttribute(_attribute); 
        _paymentSet.setValueList(_valueListString);
        // The engine and work data must already be set on the factory, because whatever the
        // getters return at this moment is copied into the set.
        _paymentSet.setPromoEngine(getPromoEngine());
        _paymentSet.setTicketData(getPromotionWorkData()); 

        // A null or empty comparator falls back to equality "=".
        if (_comparator == null || _comparator.equals("") ) {
            _comparator = "=";            
        } 
        // Only "Into", in any letter case, marks the set as holding a list; the comparator string
        // itself is stored unchanged.
        if (_comparator.equalsIgnoreCase("Into")) { 
            _paymentSet.setHasList(true);
        }        
        _paymentSet.setComparator(_comparator);
        
        return _paymentSet;
    }


    protected boolean setPromotionworkData(PromotionWorkData _promotionWorkData) {
        return super.setPromotionworkData(_promotionWorkData);
    }


    protected boolean setPromoEngine(PromoEngine _promoEngine) {
        return super.setPromoEngine(_promoEngine);
    }

    
    
    
}
