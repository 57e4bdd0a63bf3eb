/*
 * Keeps one element per distinct value of the configured attribute, taken from the first child
 * set, optionally sorted first by the order criterion. Each kept element is replaced by the result
 * of getElement("qty", 1).
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class AntiEquivalenceSet extends CompositeSet implements ItemPropertyNamesConstants {

	private String inequivAttribute = null;
	private OrderCriteria orderCriteria = null;
	
	protected void buildList() throws ConfigurationException, PromoException {
	    
	    ArrayList _elements = new ArrayList();
    	// Only the first child is read; in raw mode its getElements already returns copies.
    	_elements.addAll( ( (AbstractTicketSet) setList.get(0) ).getElements() );
    	
		if (orderCriteria != null) {
			// Sorting before removing duplicates means the first element in criterion order
			// represents each value.
			Collections.sort(_elements, orderCriteria);
		}
		
		HashSet _resultHash = new HashSet();
		Object _attribute = null;
		TransactionElement _te = null;
		int _size = _elements.size();
		
		elements = new ArrayList( _size );
		
		for(int _idx = 0; _idx < _size; _idx++){
			_te = (TransactionElement)_elements.get(_idx);
			_attribute = _te.get( inequivAttribute );
			
			// Example: attribute values A, B, A keep the first A and B only. A HashSet accepts
			// null, so all elements lacking the attribute count as one value.
			if(!_resultHash.contains(_attribute)) {
				_te = _te.getElement( "qty", new DecimalNumber(1L) );
				elements.add( _te );
				_resultHash.add( _attribute );
			}
		}
		    	
		//Sacado del constructor de ArrayList - no tiene sentido mantener capacidad extra
		elements.trimToSize();
		
		isDefined = true;
	}
	
	public String getInequivAttribute() {
		return inequivAttribute;
	}

	public void setInequivAttribute(String attribute) {
		inequivAttribute = attribute;
	}
	
	public OrderCriteria getOrderCriteria() {
		return orderCriteria;
	}

	public void setOrderCriteria(OrderCriteria criteria) {
		orderCriteria = criteria;	
	}
}
