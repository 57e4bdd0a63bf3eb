/*
 * Holds the configuration of a promotion's combo. initialize reads the limit and makes one
 * ComboComponentFactory per parameter. createCombo builds a new Combo with that limit and one
 * fresh component from each factory, in the same order.
 */
package com.norvimex.promo.engine.combos;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ComboComponentCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.ComboComponentParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ComboFactory {

    /**
     * ComboComponentFactory entries, in the order getAllParameters yields them.
     */
    private List comboComponentList = new ArrayList();
    
    private Integer limit;
    
    private final static Integer max_integer =  new Integer(Integer.MAX_VALUE); 
    
    // used on initialize
    public void initialize(ComboComponentCollectionHashMap _comboComponentCollectionHashMap, PromoEngine _promoEngine, HashMap _elementSetMap) 
    {
        String _limitString = _comboComponentCollectionHashMap.getLimit();
        // A null or empty limit means no practical cap, Integer.MAX_VALUE; any other text must
        // parse as an integer, or the Integer constructor throws NumberFormatException.
        if ("".equals(_limitString) || _limitString == null)
        {
            this.limit = ComboFactory.max_integer;
        }
        else
        {
            this.limit = new Integer(_limitString);
        }
        
        Iterator _iterator 
            = _comboComponentCollectionHashMap.getAllParameters().iterator();
        
        while (_iterator.hasNext()) {
            ComboComponentParameter _comboComponentParameter = 
                (ComboComponentParameter) _iterator.next();
            ComboComponentFactory _comboComponent = new ComboComponentFactory();
            
            _comboComponent.initialize(_comboComponentParameter, _promoEngine, _elementSetMap);
            
            this.comboComponentList.add(_comboComponent);
        }
        
    }

    // used at run time, one combo per time
    public Combo createCombo() throws ConfigurationException {
        Combo _combo = new Combo();
        
        _combo.initialize(this.limit);
        // Order matters: Combo asks components in this order, and only rolls back when one after
        // the first comes back empty.
        for ( int i=0; i < this.comboComponentList.size(); i++)
        {
            _combo.add(((ComboComponentFactory)this.comboComponentList.get(i)).createComboComponent());
        }
        
        return _combo;
    }
    
}
