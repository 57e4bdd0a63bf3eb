/*
 * Builds CompositeSet instances from a configuration tree. initialize creates one child factory
 * per child parameter, choosing SimpleSetFactory or CompositeSetFactory by whether the class named
 * in the element-sets definitions is a SimpleSet, and createTicketSet instantiates through the
 * stored constructor and adds a child set from each factory in list order. matchSet combines the
 * children's answers as union, intersection or difference according to the class the constructor
 * builds.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.promotion.config.SetHashMap;
import com.norvimex.promo.engine.session.IPromoWorkData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;

public class CompositeSetFactory extends AbstractTicketSetFactory {

	protected List setFactoryList = new ArrayList();

	public void initialize(SetHashMap _setHashMap, Condition _condition, PromoEngine _promoEngine) throws ConfigurationException {
		
		SetHashMap _childSetHashMap = null;
		Iterator _iterator = _setHashMap.getChildParameterCollection().iterator();
		while (_iterator.hasNext()) {
			_childSetHashMap = (SetHashMap)_iterator.next();
			String _type = _childSetHashMap.getType();
	
			AbstractTicketSetFactory _setFactory = null;
			String _classname = null;
			Condition _definitions = _promoEngine.getDefinitionsCondition(); 

			Constructor _constructor = null;
			try {
				// An unknown type or class becomes a ConfigurationException naming the type;
				// failures in the child's own initialize propagate as thrown.
				_classname = _definitions.returnValue("element-sets@name=" + _type + ";classname");
				_constructor = Class.forName(_classname).getConstructor(null);
				if ( SimpleSet.class.isAssignableFrom( Class.forName( _classname ) ) ){
					_setFactory = new SimpleSetFactory();
				}else{
					_setFactory = new CompositeSetFactory();
				}
				_setFactory.setConstructor( _constructor );
			} catch (Exception e1) {
				throw new ConfigurationException("The set type " + _type + " could not be found");
			}
			
			_setFactory.initialize(_childSetHashMap, _condition, _promoEngine);
			setFactoryList.add(_setFactory);			
		}
	}
	
	public TicketSet createTicketSet(IPromoWorkData _pwd) throws Exception {
		CompositeSet _compositeSet = null;
		TicketSetFactory _tsFactory = null;
		TicketSet _ticketSet = null;
				
		_compositeSet = (CompositeSet)constructor.newInstance(null);
		Iterator _iterator = setFactoryList.iterator();
		while (_iterator.hasNext()) {
			_tsFactory = (TicketSetFactory)_iterator.next();
			_ticketSet = _tsFactory.createTicketSet(_pwd);						
			// addSet throws PromoException when the child's set type conflicts with those already
			// added.
			_compositeSet.addSet(_ticketSet);
		}		
		
		return _compositeSet;
	}

	/**
	 * The copy holds suggestion copies of each child factory and shares this factory's
	 * constructor.
	 */
	public TicketSetFactory copyFactoryForSuggestion(SessionLayerManager sessionLayerManager, Set setTypesAdded) {
		CompositeSetFactory result  = new CompositeSetFactory();
		List factories = new ArrayList();
		Iterator iter = this.setFactoryList.iterator();
		while (iter.hasNext()) {
			TicketSetFactory element = (TicketSetFactory) iter.next();
			TicketSetFactory destFactory = element.copyFactoryForSuggestion(sessionLayerManager, setTypesAdded);
			factories.add(destFactory);
		}
		result.initialize(factories, constructor);
		return result ;
	}
	
	private void initialize(List setFactoryList, Constructor constructor ) {
		this.setFactoryList = setFactoryList;
		this.constructor = constructor;
	}

	/**
	 * Classes that are not union, intersection or difference sets return false. With no children a
	 * union gives false, an intersection true and a difference false.
	 */
	public boolean matchSet(DynaBean line, String type ) {
		boolean result = false;
	
		// Por OR
		if ( UnionSet.class.isAssignableFrom(constructor.getDeclaringClass()) ) {
			Iterator iter = this.setFactoryList.iterator();
			while (iter.hasNext()) {
				TicketSetFactory factory = (TicketSetFactory) iter.next();
				result = result || factory.matchSet(line, type); 
				// Stops at the first child that matches.
				if (result)
					break;
			}
		} else if ( IntersectionSet.class.isAssignableFrom(constructor.getDeclaringClass()) ) {
			// Por AND.
			result = true;
			Iterator iter = this.setFactoryList.iterator();
			while (iter.hasNext()) {
				TicketSetFactory factory = (TicketSetFactory) iter.next();
				result = result && factory.matchSet(line, type); 
				// Stops at the first child that does not match.
				if (!result)
					break;
			}
		} else if ( DifferenceSet.class.isAssignableFrom(constructor.getDeclaringClass()) ) {
			// Por diferencia: tiene que matchear el primero y no matchear los siguientes.
			int i = 0;
			Iterator iter = this.setFactoryList.iterator();
			while (iter.hasNext()) {
				TicketSetFactory factory = (TicketSetFactory) iter.next();
				if (i == 0) {
					result = factory.matchSet(line, type);
					if (!result)
						break;
				} else {
					result = result && !factory.matchSet(line, type);
					if (!result)
						break;
				}
				i++;
			}
		}
		
		return result;
	}

	/**
	 * True as soon as any child factory matches the filter type; false when none do or there are
	 * no children.
	 */
	public boolean matchSetType(String suggestFilterType) {
		boolean result = false;
		
		Iterator iter = this.setFactoryList.iterator();
		while (iter.hasNext()) {
			TicketSetFactory factory = (TicketSetFactory) iter.next();
			result = factory.matchSetType(suggestFilterType);
			if (result)
				break;
		}
		return result;
	}
}
