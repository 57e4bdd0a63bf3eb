/*
 * Builds AntiEquivalenceSet instances. initialize looks up the single child set's class in the
 * element-sets definitions, gives it a SimpleSetFactory or CompositeSetFactory, and stores the
 * order-criterion name and attribute name. createTicketSet then instantiates through the stored
 * constructor, adds one child set, and resolves the order-criterion class through the session's
 * engine on each call. setConstructor and initialize must both run before createTicketSet.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.promotion.config.SetHashMap;
import com.norvimex.promo.engine.session.IPromoWorkData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;

public class AntiEquivalenceSetFactory extends AbstractTicketSetFactory {

	protected List setFactoryList = new ArrayList();
	protected String orderCriteria = null;
	protected String inequivAttribute = null;
	
	public void initialize(SetHashMap _setHashMap, Condition _condition, PromoEngine _promoEngine) throws ConfigurationException {
		
		try {
			// Only the first child parameter is used; any further children are not read.
			SetHashMap _childSetHashMap = (SetHashMap)_setHashMap.getChildParameterCollection().get(0);
			String _type = _childSetHashMap.getType();
			orderCriteria = _setHashMap.getOrderCriteria();
			inequivAttribute = _setHashMap.getInequivAttribute();
			
			AbstractTicketSetFactory _setFactory = null;
			String _classname = null;
			Condition _definitions = _promoEngine.getDefinitionsCondition(); 
		
			_classname = _definitions.returnValue("element-sets@name=" + _type + ";classname");
			Constructor _constructor = null;
			_constructor = Class.forName(_classname).getConstructor(null);
			// SimpleSet subclasses get a SimpleSetFactory; any other set class is treated as
			// composite.
			if ( SimpleSet.class.isAssignableFrom( Class.forName( _classname ) ) ){
				_setFactory = new SimpleSetFactory();
			}else{
				_setFactory = new CompositeSetFactory();
			}
			_setFactory.setConstructor( _constructor );
		
			_setFactory.initialize(_childSetHashMap, _condition, _promoEngine);
			setFactoryList.add(_setFactory);			
		} catch( Exception e ){
			// Any failure, such as a missing child or an unknown class name, ends here as a
			// ConfigurationException with this fixed message.
			throw new ConfigurationException("The antiequivalence set could not be initialized.");
		}
		
	}
	
	public TicketSet createTicketSet(IPromoWorkData _pwd) throws Exception {
		
		AntiEquivalenceSet _antiEquivSet = null;
		TicketSetFactory _tsFactory = null;
		TicketSet _ticketSet = null;
		
		_antiEquivSet = (AntiEquivalenceSet)constructor.newInstance(null);
		// Relies on initialize having added exactly one factory at index 0.
		_tsFactory = (TicketSetFactory)setFactoryList.get(0);
		_ticketSet = _tsFactory.createTicketSet(_pwd);						
		_antiEquivSet.addSet(_ticketSet);
		_antiEquivSet.setInequivAttribute(inequivAttribute);
		
		// A null or empty criterion name leaves the set unsorted.
		if ((orderCriteria != null) && !orderCriteria.equalsIgnoreCase("")) {
			String _orderCriteriaClassName = _pwd.getSession().getEngine().getDefinitionsCondition().
							returnValue("order-criterias@name=" + orderCriteria + ";classname");
			_antiEquivSet.setOrderCriteria((OrderCriteria)Class.forName(_orderCriteriaClassName).newInstance());
		}				
		
		return _antiEquivSet;
	}	

	/**
	 * Builds a new factory from suggestion copies of each child factory, sharing this factory's
	 * criterion, attribute and constructor.
	 */
	public TicketSetFactory copyFactoryForSuggestion(SessionLayerManager sessionLayerManager, Set setTypesAdded) {
		AntiEquivalenceSetFactory result  = new AntiEquivalenceSetFactory();
		List factories = new ArrayList();
		Iterator iter = this.setFactoryList.iterator();
		while (iter.hasNext()) {
			TicketSetFactory element = (TicketSetFactory) iter.next();
			TicketSetFactory destFactory = element.copyFactoryForSuggestion(sessionLayerManager, setTypesAdded);
			factories.add(destFactory);
		}
		result.initialize(factories, orderCriteria, inequivAttribute, constructor);
		return result;
	}
	
	private void initialize(List setFactoryList, String orderCriteria, String inequivAttribute, Constructor constructor ) {
		this.setFactoryList = setFactoryList;
		this.inequivAttribute = inequivAttribute;
		this.orderCriteria = orderCriteria;
		this.constructor = constructor;
	}

	/**
	 * This factory never matches a line or type for suggestion filtering.
	 */
	public boolean matchSet(DynaBean line, String type ) {
		return false;
	}

	public boolean matchSetType(String suggestFilterType) {
		return false;
	}
}
