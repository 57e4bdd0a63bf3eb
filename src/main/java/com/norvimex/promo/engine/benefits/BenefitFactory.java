/*
 * Builds configured benefit instances. initialize turns the benefit's parameter collection into a
 * key/value map and adds a prorater to it, and setConstructor supplies the reflective constructor;
 * both must happen before createBenefit. Each createBenefit call makes a fresh benefit and hands
 * it the same parameter map, name, number, engine and session data. It then attaches at most one
 * AppliedElement, built from the first configured element.
 */
package com.norvimex.promo.engine.benefits;

import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.AbstractTicketSet;
import com.norvimex.promo.engine.elementsets.TicketSetFactory;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.promotion.config.BenefitElementCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.BenefitElementParameter;
import com.norvimex.promo.engine.promotion.config.BenefitParameterCollectionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class BenefitFactory {
	private BenefitParameterCollectionHashMap benefitParameterCollectionHashMap = null;
	private PromoEngine promoEngine = null;
	private HashMap elementSetMap = null;

	private HashMap parametersMap = null;

	/**
	 * Must be a no-argument constructor of an AbstractBenefit subclass; passing a null argument
	 * array to newInstance means no arguments are passed.
	 */
	private Constructor constructor;
	
	public AbstractBenefit createBenefit(PromotionWorkData _pwd,
			SuccessfulPromotionData successfulPromoData) throws Exception {

			AbstractBenefit _benefit;
			
			_benefit =
				(AbstractBenefit)constructor.newInstance(null);

			//despues de estos parms _benefit debe contener toda la info de la
			//definition
			_benefit.setPwd(_pwd);
			// The same map object built in initialize goes to every benefit from this factory,
			// including the single prorater stored under proraterInstance.
			_benefit.setConfigParameters(parametersMap);

			_benefit.setName(benefitParameterCollectionHashMap.getInstance());
			_benefit.setNro(benefitParameterCollectionHashMap.getNro());

			_benefit.setEngine(promoEngine);
			_benefit.setSuccessfulPromotionData(successfulPromoData);
			// Leaves the benefit with a null applied element when no element is configured.
			buildAppliedElements(_benefit, _pwd);

			return _benefit;
		
	}

	private void buildAppliedElements(AbstractBenefit _mbenefit, PromotionWorkData _pwd)
		throws Exception {

		Collection _preprocessedAppliedElements = new ArrayList();

		//en el momento de la instanciacion obtenemos la lista
		//de elementos a evaluar aplicar oredn y cantidad
		//podria estar vacia
		if(
		benefitParameterCollectionHashMap.
			getChildParameterCollection().isEmpty() == false) {
		// Only the first child collection is read; its parameters are the candidate elements.
		_preprocessedAppliedElements = 
			((BenefitElementCollectionHashMap)benefitParameterCollectionHashMap.
					getChildParameterCollection().get(0))
									.getAllParameters();
		}

		//como solo voy a procesar  una eleccion s olo voy a tomar el primero (si
		//hay alguno), esto para respetar otras reglas de negocio, y tener un esqueleto

		BenefitElementParameter _benefitElement = null;
		AppliedElement _applied = null;
		Iterator _iterator = _preprocessedAppliedElements.iterator();

		// Only the first element is used even when more are configured; with none, _applied stays
		// null.
		if (_iterator.hasNext() == true) {

			_benefitElement = (BenefitElementParameter) _iterator.next();

			_applied = new AppliedElement();
			_applied.setElementSetName(_benefitElement.getName());

			// The element's name selects a TicketSetFactory from elementSetMap, which creates the
			// ticket set for this session's work data.
			_applied.setTicketSet(
				(AbstractTicketSet)((TicketSetFactory) elementSetMap.get(_benefitElement.getName()))
						.createTicketSet(_pwd));

			String _maxString = _benefitElement.getMax();

			if ((_maxString != null) && (!_maxString.equals(""))) {

				// Parsed with new Double, so "5" becomes 5.0, and a non-numeric value throws
				// NumberFormatException out of createBenefit.
				_applied.setMaxElements(new Double(_benefitElement.getMax()));
			}
			//attribute
			String _attributeString = _benefitElement.getAttribute();
			if (_attributeString != null && !_attributeString.equals("")) {
				_applied.setAttribute(_attributeString);
			}
			String _orderCriteriaString = _benefitElement.getOrderCriteria();

			if (
				_orderCriteriaString != null &&
				!_orderCriteriaString.equalsIgnoreCase("")) {
				// For an order criteria named byPrice, the definitions are queried with
				// order-criterias@name=byPrice;classname, and the returned class is instantiated
				// through its no-argument constructor.
				String _orderCriteriaClassName = 
					promoEngine.getDefinitionsCondition().returnValue(
						"order-criterias@name=" + _orderCriteriaString + ";classname");
				_applied.setOrderCriteria(
					(OrderCriteria)Class.forName(_orderCriteriaClassName).newInstance());
			}
		}
		_mbenefit.setAppliedElement(_applied);
	}

	public void initialize(
		BenefitParameterCollectionHashMap _benefitParameterCollectionHashMap,
		PromoEngine _promoEngine, HashMap _elementSetMap) throws Exception {

		this.elementSetMap = _elementSetMap;

		this.benefitParameterCollectionHashMap = _benefitParameterCollectionHashMap;

		this.promoEngine = _promoEngine;

		HashMap _map = new HashMap();;

		// Flattens every single parameter into the map; a repeated key keeps the last value.
		for(Iterator _paramsIterator =
			this.benefitParameterCollectionHashMap.getAllParameters().iterator();
				_paramsIterator.hasNext();) {

			SingleParameter _param = (SingleParameter)_paramsIterator.next();
			_map.put(_param.getKey(), _param.getValue());
		}

		// Runs before the map is stored, so parametersMap holds proraterInstance whenever
		// initialize returns normally.
		constructProrater(_map);
		this.parametersMap = _map;
	}

	private void constructProrater(HashMap _map)
		throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// The definitions manager resolves the prorationMethod value to a class name, which needs
		// promoEngine to be set above; one instance is created here and shared.
		String _prorationMethod = (String)_map.get("prorationMethod");
		String _proraterClass = this.promoEngine.getDefinitionsManager()
								 				.getProrationMethodClassName(_prorationMethod);
		Prorater _prorater = (Prorater)Class.forName(_proraterClass).newInstance();
		_map.put("proraterInstance", _prorater);
	}

	public void setConstructor(Constructor constructor) {
		this.constructor = constructor;
	}
}
