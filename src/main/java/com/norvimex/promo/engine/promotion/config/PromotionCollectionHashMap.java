/*
 * Turns child promotion configurations into Promotion objects. For each
 * PromotionParameterCollectionHashMap child, it loads the class named by getClassName by
 * reflection, creates an instance, initializes it with that child map and the given condition, and
 * collects it. A child whose class cannot be created or whose initialization fails is printed and
 * left out, so the list may be shorter than the child list, or empty.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import com.norvimex.promo.engine.Promotion;
import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;

import java.util.ArrayList;
import java.util.List;

public class PromotionCollectionHashMap extends SingleParameterCollectionHashMap {
    public Object create(List _setList, Condition _condition) {
        List _promotionList = new ArrayList();
        for (int _i = 0; _i < this.childParameterCollection.size(); _i++) {
           PromotionParameterCollectionHashMap _promotionHashMap = (PromotionParameterCollectionHashMap)this.childParameterCollection.get(_i);
           Promotion _promotion = null;
           String _classNameString = _promotionHashMap.getClassName();
           try {
               // The class needs an accessible no-argument constructor. A loaded class that is not
               // a Promotion fails the cast with a ClassCastException, which is not caught here.
               _promotion = (Promotion) Class.forName(_classNameString).newInstance();
           }
           catch (InstantiationException e1) {
               e1.printStackTrace();
           }
           catch (IllegalAccessException e1) {
               e1.printStackTrace();
           }
           catch (ClassNotFoundException e1) {
               e1.printStackTrace();
           }
           if (_promotion == null) {
               continue;
           }
           try {
               _promotion.initializePromotion(_promotionHashMap, _condition, null);
               _promotionList.add(_promotion);
           }
           catch (ConfigurationException e) {
               e.printStackTrace();
           }
        }       
        return _promotionList;
    }
}
