/*
 * Builds the element sets a hardcoded promotion evaluates over a ticket. Leaf sets test one
 * attribute of items, payments, events, coupons or customers against a value list, and composite
 * sets (union, intersection, difference, anti equivalence) combine other sets. Leaf sets receive
 * the engine and work data held in this factory, so setPromoEngine and setPromotionworkData should
 * run first, and each can be bound only once. Anti equivalence sets also need the work data to
 * resolve their order criteria class through the session's engine.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.AntiEquivalenceSet;
import com.norvimex.promo.engine.elementsets.ComparatorConstants;
import com.norvimex.promo.engine.elementsets.CompositeSet;
import com.norvimex.promo.engine.elementsets.CouponSet;
import com.norvimex.promo.engine.elementsets.CustomerSet;
import com.norvimex.promo.engine.elementsets.DifferenceSet;
import com.norvimex.promo.engine.elementsets.EventSet;
import com.norvimex.promo.engine.elementsets.IntersectionSet;
import com.norvimex.promo.engine.elementsets.ItemSet;
import com.norvimex.promo.engine.elementsets.PaymentSet;
import com.norvimex.promo.engine.elementsets.SimpleSet;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.UnionSet;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.Iterator;
import java.util.List;

/**
 * This class allow create sets of elements of tickets in the
 * engine,the sets created can contains simple elements (items,payments,events) 
 * or other sets of elements  
 **/
public class ElementSetFactory implements ComparatorConstants {

	/**
	 * Work data handed to every leaf set and used to reach the engine's condition definitions. It
	 * is bound once through setPromotionworkData.
	 */
	private PromotionWorkData promotionWorkData = null;

	/**
	 * Engine passed to each leaf set, bound once through setPromoEngine. The anti equivalence
	 * lookup reaches its engine through the work data instead of this field.
	 */
	private PromoEngine promoEngine = null;

	/**
	 * This method return a set with items 
	 **/
	public SimpleSet createItemSet (String _attribute,
                                    String _valueListString,
                                    String _comparator) throws PromoException {

    ItemSet _itemSet = new ItemSet();
    _itemSet.setAttribute(_attribute);
    _itemSet.setValueList(_valueListString);
    // The engine and work data are attached before the set is returned. If the factory setters
    // have not run yet, both are null.
    _itemSet.setPromoEngine(this.promoEngine);
    _itemSet.setTicketData(this.promotionWorkData);

    // A null or empty comparator defaults to equality, so callers may omit it. Every leaf creator
    // below applies the same default.
    if ( _comparator == null || _comparator.equals("") ) {
       _comparator = "=";
    }
    // A case-insensitive "Into" (for example "INTO") marks the set as list-valued. Any other
    // comparator, including the "=" default, leaves hasList untouched, and the comparator string
    // is stored as given.
    if(_comparator.equalsIgnoreCase("Into")) {
      _itemSet.setHasList(true);
    }
    _itemSet.setComparator(_comparator);
    return _itemSet;
  }

	/**
	 * This method return a set with payments
	 **/
	public SimpleSet createPaymentSet (String _attribute,
                                       String _valueListString,
                                       String _comparator) throws PromoException {

    PaymentSet _paymentSet = new PaymentSet();
    _paymentSet.setAttribute(_attribute);
    _paymentSet.setValueList(_valueListString);
    _paymentSet.setPromoEngine(this.promoEngine);
    _paymentSet.setTicketData(this.promotionWorkData);

    if ( _comparator == null || _comparator.equals("") ) {
       _comparator = "=";
    }
    if(_comparator.equalsIgnoreCase("Into")) {
      _paymentSet.setHasList(true);
    }
    _paymentSet.setComparator(_comparator);
    return _paymentSet;
  }

	/**
	 * This method return a set with events
	 **/
	public SimpleSet createEventSet (String _attribute,
                                     String _valueListString,
                                     String _comparator) throws PromoException {

    EventSet _eventSet = new EventSet();
    _eventSet.setAttribute(_attribute);
    _eventSet.setValueList(_valueListString);
    _eventSet.setPromoEngine(this.promoEngine);
    _eventSet.setTicketData(this.promotionWorkData);

    if ( _comparator == null || _comparator.equals("") ) {
       _comparator = "=";
    }
    if(_comparator.equalsIgnoreCase("Into")) {
      _eventSet.setHasList(true);
    }
    _eventSet.setComparator(_comparator);
    return _eventSet;
  }

	/**
	 * This method return a set with coupons
	 **/
	public SimpleSet createCouponSet (String _attribute,
                                     String _valueListString,
                                     String _comparator) throws PromoException {

    CouponSet _couponSet = new CouponSet();
    _couponSet.setAttribute(_attribute);
    _couponSet.setValueList(_valueListString);
    _couponSet.setPromoEngine(this.promoEngine);
    _couponSet.setTicketData(this.promotionWorkData);

    if ( _comparator == null || _comparator.equals("") ) {
       _comparator = "=";
    }
    if(_comparator.equalsIgnoreCase("Into")) {
      _couponSet.setHasList(true);
    }
    _couponSet.setComparator(_comparator);
    return _couponSet;
  }

	/**
	 * This method return a set with customers
	 **/
	public SimpleSet createCustomerSet (String _attribute,
                                        String _valueListString,
                                        String _comparator) throws PromoException {

    CustomerSet _customerSet = new CustomerSet();
    _customerSet.setAttribute(_attribute);
    _customerSet.setValueList(_valueListString);
    _customerSet.setPromoEngine(this.promoEngine);
    _customerSet.setTicketData(this.promotionWorkData);

    if ( _comparator == null || _comparator.equals("") ) {
       _comparator = "=";
    }
    if(_comparator.equalsIgnoreCase("Into")) {
      _customerSet.setHasList(true);
    }
    _customerSet.setComparator(_comparator);
    return _customerSet;
  }

	/**
	 * This method return a union set 
	 **/
	public CompositeSet createUnionSet (List _childSetList) throws PromoException{

    UnionSet _unionSet = new UnionSet();
    // Children are added in list order. A null list throws NullPointerException, an element that
    // is not a TicketSet throws ClassCastException, and an empty list yields a union with no
    // children.
    Iterator iter = _childSetList.iterator();
    while(iter.hasNext()) {
      _unionSet.addSet(((TicketSet)iter.next()));
    }
    return _unionSet;
  }

	/**
	 * This method return a intersection set 
	 **/
	public CompositeSet createIntersectionSet (List _childSetList) throws PromoException{

    IntersectionSet _intersectionSet = new IntersectionSet();
    // Same loop as the union: list order is kept and each element must be a TicketSet.
    Iterator iter = _childSetList.iterator();
    while(iter.hasNext()) {
      _intersectionSet.addSet(((TicketSet)iter.next()));
    }
    return _intersectionSet;
  }

	/**
	 * This method return a difference set 
	 **/
	public CompositeSet createDifferenceSet (List _childSetList) throws PromoException {

    DifferenceSet _differenceSet = new DifferenceSet();
    // Children are added in the list's order, which this method passes through unchanged.
    Iterator iter = _childSetList.iterator();
    while(iter.hasNext()) {
      _differenceSet.addSet(((TicketSet)iter.next()));
    }
    return _differenceSet;
  }

	/**
	 * This method return a anti equivalence set 
	 **/
	public CompositeSet createAntiEquivalenceSet (String _inequivalenceAttribute,
                                                String _orderCriteria,
                                                TicketSet _ticketSet)
                                        throws PromoException {
    // Builds the set with its order criteria first, then adds the single child set.
    CompositeSet _cs = createAntiEquivalenceSet(_inequivalenceAttribute,_orderCriteria);
    _cs.addSet(_ticketSet);
    return _cs;  
  }

    /**
     * Builds an empty anti equivalence set; the order criteria class is
     * looked up by name in the engine's condition definitions.
     **/
    protected CompositeSet createAntiEquivalenceSet (String _inequivalenceAttribute,
                                                String orderCriteria)
                                        throws PromoException {
    AntiEquivalenceSet _antiEquivalenceSet = new AntiEquivalenceSet();
    // A null or empty name skips the lookup and leaves the set without order criteria.
    if ( orderCriteria != null && !orderCriteria.equalsIgnoreCase("") ) {
      try {
        // For the name "price" the key is "order-criterias@name=price;classname". The returned
        // string must name a class that implements OrderCriteria and has an accessible no-argument
        // constructor.
        String _orderCriteriaClassName =
        promotionWorkData.getSession().getEngine().getDefinitionsCondition().returnValue(
            new StringBuffer().
                append("order-criterias@name=").
                append(orderCriteria).
                append(";classname").
                toString());
        _antiEquivalenceSet.setOrderCriteria((OrderCriteria) Class.forName(_orderCriteriaClassName).newInstance());
      } catch (Exception _e) {
        throw new PromoException(_e);
      }
    }
    _antiEquivalenceSet.setInequivAttribute(_inequivalenceAttribute);
    return _antiEquivalenceSet;
  }

  /**
   * If work data is already set, this returns false and keeps the existing value, so a factory
   * stays bound to its first work data. Passing null on the first call leaves the field unset, and
   * a later call can still succeed.
   */
  protected boolean setPromotionworkData(PromotionWorkData _promotionWorkData) {
    if ( this.promotionWorkData != null ) {
      return false;
    }
    this.promotionWorkData = _promotionWorkData;
    return true;
  }
  
  /**
   * Follows the same bind-once rule as setPromotionworkData, applied to the engine.
   */
  protected boolean setPromoEngine(PromoEngine _promoEngine) {
    if ( this.promoEngine != null ) {
      return false;
    }
    this.promoEngine = _promoEngine;
    return true;
  }


  /**
   * These getters return the values bound by the bind-once setters, or null until those setters
   * have run.
   */
  protected PromoEngine getPromoEngine() {
    return this.promoEngine;
  }


  protected PromotionWorkData getPromotionWorkData() {
    return this.promotionWorkData;
  }  
  
}
