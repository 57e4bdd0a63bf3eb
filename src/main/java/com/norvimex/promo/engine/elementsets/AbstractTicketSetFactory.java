/*
 * Base for set factories: subclasses configure themselves in initialize, and the constructor
 * stored by setConstructor is what their createTicketSet uses to instantiate the set class
 * reflectively.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.SetHashMap;

import java.lang.reflect.Constructor;

public abstract class AbstractTicketSetFactory implements TicketSetFactory {
    
	protected Constructor constructor = null;
	
	public abstract void initialize(SetHashMap _setHashMap, Condition _condition, PromoEngine _promoEngine) throws ConfigurationException;
	
	public void setConstructor( Constructor _constructor ){
		constructor = _constructor;
	}
	
}
