/*
 * Builds the data bean for an item and then gives its quantity a starting value according to the
 * item's type property. The parent class builds the bean. Priced items get a quantity of one plus
 * a unit price copied from the xprice property, and measured items get only the quantity of one.
 * Beans of any other type, or beans built with no fields, come back unchanged.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.exception.PromoException;

import java.util.Collection;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaBean;

public class ItemCollection extends ElementCollection {

	protected DynaBean buildDataDynaBean(DynaBean _messageDynaBean, Collection _fieldsCollection) 
			throws ClassNotFoundException, PromoException {
		
		
		// The cast needs the parent's bean to be a BasicDynaBean, and the type property must be
		// non-null once fields exist, since equals is called on it.
		BasicDynaBean _newDynaBean = (BasicDynaBean)super.buildDataDynaBean(_messageDynaBean, _fieldsCollection);
		if (_fieldsCollection.isEmpty()) { // Sin campos no hay nada que inicializar.
			return _newDynaBean;
		 }
		
		String _type = (String)_newDynaBean.get(ItemPropertyNamesConstants.TYPE);
		if (_type.equals(ItemPropertyNamesConstants.XPRICE)) 
			handlePriceableItem(_newDynaBean);
		else 
			if (_type.equals(ItemPropertyNamesConstants.MAGNITUDE))
				handleWeighableItem(_newDynaBean);			
					
		return _newDynaBean;

	}	
	
	protected void handlePriceableItem(BasicDynaBean _preciableItem) throws PromoException {
		
		// The quantity's type comes from the bean's own dynamic class and must have a public
		// constructor taking a String, so "1" can build it for any such numeric type.
		Class _qtyClass = _preciableItem.getDynaClass().getDynaProperty(ItemPropertyNamesConstants.QTY).getType();
		
		try { 

			java.lang.reflect.Constructor _constructor = 
				_qtyClass.getConstructor(new Class[]{ String.class }); 	
				
			_preciableItem.set(ItemPropertyNamesConstants.QTY, _constructor.newInstance(new Object[]{ "1" }));	
			
		}
		catch (Exception _e) {
			throw new PromoException("ItemCollection::handleWeighableItem - Reflection error working with " + ItemPropertyNamesConstants.QTY, _e);
		}				
		
		_preciableItem.set(ItemPropertyNamesConstants.UNITPRICE, _preciableItem.get(ItemPropertyNamesConstants.XPRICE));

	}
	
	protected void handleWeighableItem(BasicDynaBean _preciableItem) throws PromoException {
		
		Class _qtyClass = _preciableItem.getDynaClass().getDynaProperty(ItemPropertyNamesConstants.QTY).getType();
		
		try { 

			java.lang.reflect.Constructor _constructor = 
				_qtyClass.getConstructor(new Class[]{ String.class }); 	
				
			_preciableItem.set(ItemPropertyNamesConstants.QTY, _constructor.newInstance(new Object[]{ "1" }));	
			
		}
		catch (Exception _e) {
			throw new PromoException("ItemCollection::handleWeighableItem - Reflection error working with " + ItemPropertyNamesConstants.QTY, _e);
		}				
		

	}
	
 
}
