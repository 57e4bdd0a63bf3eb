/*
 * Keeps one component's configuration so that a fresh ComboComponent can be made for every combo.
 * initialize copies the parameter's strings and looks up its ticket set factory, and
 * createComboComponent passes them all to a new component's initialize.
 */
package com.norvimex.promo.engine.combos;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.AbstractTicketSetFactory;
import com.norvimex.promo.engine.promotion.config.ComboComponentParameter;

import java.util.HashMap;

public class ComboComponentFactory {
    
    
    private AbstractTicketSetFactory ticketSetFactory;
    private String max;
    private String min;
    private String orderCriteriaString;
    private String equivalenceAttribute;
    private String inequivalenceAttribute; 
    private String attribute;
    private PromoEngine promoEngine; // Promotion Engine

    
    
    // used on initialize
    public void initialize(ComboComponentParameter _comboComponentParameter, PromoEngine _promoEngine, HashMap _elementSetMap) {
        
        this.promoEngine = _promoEngine;
        
        this.attribute = _comboComponentParameter.getAttribute();
        this.equivalenceAttribute = _comboComponentParameter.getEquivalenceAttribute();
        this.inequivalenceAttribute = _comboComponentParameter.getInequivalenceAttribute(); 
        
        this.orderCriteriaString = _comboComponentParameter.getOrderCriteria();
        this.max = _comboComponentParameter.getMax();
        this.min = _comboComponentParameter.getMin();

        // The factory is found in the element set map by the parameter's use-set name; a name not
        // in the map leaves it null.
        this.ticketSetFactory = 
            (AbstractTicketSetFactory) _elementSetMap.get(_comboComponentParameter.getUseSet());
    }

    /**
     * Each call returns a new component with its own state, so combos never share a ticket set or
     * element list. A bad order criteria name surfaces here as a ConfigurationException.
     */
    public ComboComponent createComboComponent() throws ConfigurationException {
        ComboComponent _comboComponent = new ComboComponent();
       
        _comboComponent.initialize(this.promoEngine,
                this.attribute, 
                this.equivalenceAttribute, 
                this.inequivalenceAttribute, 
                this.orderCriteriaString, 
                this.min,
                this.max, 
                this.ticketSetFactory);
        
        return _comboComponent;
    }
}
