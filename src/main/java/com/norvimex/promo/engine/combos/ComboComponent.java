/*
 * Chooses the elements one component adds to a combo. Each getElementsForCombo call rebuilds a
 * copy of the ticket set's elements, sorted by the order criteria when one is configured. It then
 * walks that copy, taking quantities of the measured attribute until max is reached and keeping
 * every pick inside the part id of the first element taken. Without a byCombo order criteria a
 * single walk from the top is used; with it, one unit comes from the top and the rest from the
 * bottom. setPwd must supply the work data before the first call.
 */
package com.norvimex.promo.engine.combos;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TicketSetFactory;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.EquivalenceAttribute;
import com.norvimex.promo.engine.promotion.InequivalenceAttribute;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Part of a combo of a promotion per ticket.
 * 
 * It establishes the minimum and maximum used to limit the combo creations. as also as the
 * ticketSet for count elements to reach the min.
 * 
 * Also for know when stop the consumption when the parameter orderCritera is activated.
 */
public class ComboComponent {

    /**
     * Created from ticketSetFactory on the first selection, using the pwd set at that time, and
     * only reset on later selections.
     */
    protected TicketSet ticketSet = null;
    protected String attribute = null;
    protected DecimalNumber min = null; //minimum quantity of elements to select
    protected DecimalNumber max = null; //maximum quantity of elements to select
    protected OrderCriteria orderCriteria = null;
    protected EquivalenceAttribute equivalenceAttribute = null;
    protected InequivalenceAttribute inequivalenceAttribute = null;
    protected PromotionWorkData pwd = null; // it has to be initialized per promotion

    // combo specific variables
    private TicketSetFactory ticketSetFactory;
    /**
     * Read from the order-criteria definitions; it stays null when no order criteria is
     * configured, which selects the single top-down walk.
     */
    private Boolean byCombo;
    /**
     * Working copy of the ticket set's elements, replaced and re-sorted at the start of every
     * selection.
     */
    private ArrayList elementList;

    private static final DecimalNumber D0 = new DecimalNumber(0L);
    private static final DecimalNumber D1 = new DecimalNumber(1L);

    /**
     * Lets getNext and getFromBottom hand back the part id fixed by their first pick; the byCombo
     * path passes one holder to both, so the bottom picks stay in the top pick's group.
     */
    private class StringHolder {
        public String string = null;
    }

    /**
     * Sums the attribute measure over every element of the list; used to check the joined top and
     * bottom picks against min.
     */
    private DecimalNumber AttributeCount(List _list) {

        DecimalNumber _value = new DecimalNumber(0L);

        for (int _idx = 0; _idx < _list.size(); _idx++) {
            TransactionElement _te = (TransactionElement) _list.get(_idx);
            _value.add(_te.getMeasure(this.attribute));
        }

        return _value;
    }

    /*
     * this method returns a new list of elements that together with other lists of other
     * ComboComponent completes a combo.
     */
    public List getElementsForCombo() throws Exception {

        //build the List for combos

        buildSortAndIndexParts();

        List _comboElementList = null;

        if (this.byCombo != null && this.byCombo.booleanValue()) {

            StringHolder _groupId = new StringHolder();

            // One unit is taken from the top, so max and min for the bottom pick are each reduced
            // by one. For min 3 and max 3 the bottom may supply up to 2 more, and the joined lists
            // must still total at least 3.
            int _iTakeFromTop = 1;

            _comboElementList =
                    this.getNext(new DecimalNumber(_iTakeFromTop), new DecimalNumber(_iTakeFromTop),
                            _groupId);

            // Anything other than exactly one element from the top, including an empty list, gives
            // no combo from this component.
            if (_comboElementList != null && _comboElementList.size() == 1) {

                List _auxList =
                        this.getFromBottom(
                                new DecimalNumber(this.max).sub(_iTakeFromTop),
                                new DecimalNumber(this.min).sub(_iTakeFromTop), _groupId);

                DecimalNumber _auxListValue = new DecimalNumber(0L);

                if (_auxList != null)
                    _auxListValue = AttributeCount(_auxList);

                DecimalNumber _comboElementListValue = AttributeCount(_comboElementList);

                // A null bottom result, or a joined total below min, gives no combo; for example,
                // 1 from the top plus 1 from the bottom is rejected when min is 3.
                if (_auxList != null
                        && _auxListValue.add(_comboElementListValue).compareTo(min) >= 0) {

                    _comboElementList.addAll(_auxList);
                } else {
                    return null;
                }

            } else {
                return null;
            }

        } else {

            // Retries with a fresh group holder while getNext returns null. A failed pick has split
            // off the units it took, so the next one starts on another group. An empty list stops
            // the loop and is returned.
            while (_comboElementList == null) {
                StringHolder _groupId = new StringHolder();

                _comboElementList = this.getNext(this.max,
                        this.min,
                        _groupId);
            }
        }

        return _comboElementList;
    }

    /**
     * Mirror of getNext that walks from the last element towards the first. Unlike getNext it does
     * not call resetValuesAdded, so the inequivalence check continues from the state the preceding
     * getNext left.
     */
    private List getFromBottom(DecimalNumber _max, DecimalNumber _min, StringHolder _groupId)
    throws PromoException {
        final DecimalNumber D0 = new DecimalNumber(0L);
        DecimalNumber _actual = new DecimalNumber(0L);
        DecimalNumber _availableWhile = new DecimalNumber(0L);

        int _index = this.elementList.size() - 1;

        TransactionElement _te = null;
        List _newList = new LinkedList();
        TransactionElement _newTransactionElement = null;

        boolean _emptyList = true; //used for avoid scenarios with zero-value elements

        while (_max.compareTo(_actual) > 0 && _index >= 0) {
            _te = (TransactionElement) this.elementList.get(_index--);

            if (_te.getMeasure(this.attribute).compareTo(D0) > 0) {

                _emptyList = false;

                if (canTake(equivalenceAttribute.getPartId(_te), _groupId)) {
                    if (!inequivalenceAttribute.isAttributeNull()) {
                        // pick units by units
                        if (inequivalenceAttribute.canTake(_te)) {
                            _newTransactionElement = _te.getElement(this.attribute, new DecimalNumber(D1));
                            _newList.add(_newTransactionElement);
                            _actual.add((DecimalNumber) _newTransactionElement.get(this.attribute));
                        }
                    } else {
                        // use the complete transaction element
                        _availableWhile =
                                new DecimalNumber(_max)
                                        .sub(_actual);
                        _newTransactionElement =
                                _te.getElement(this.attribute, _availableWhile);
                        _newList.add(_newTransactionElement);
                        _actual.add((DecimalNumber) _newTransactionElement.get(this.attribute));
                    }
                } else if (_index < 0)
                    return null;
            }
        }

        // Same outcome rules as getNext: the list when min is reached, an empty list when no
        // positive element was found or max was not reached, and null otherwise.
        if (_actual.compareTo(_min) >= 0) {
            return _newList;
        } else if (_emptyList || _max.compareTo(_actual) > 0) {
            return (new LinkedList());
        } else
            return null;

    }

    /*
     * @param min: is the minimum limit of selected elements
     * 
     * @param max: is the maximum limit of selected elements
     * 
     * @param groupId: variable for add (out parameter)
     */
    private List getNext(DecimalNumber _max, DecimalNumber _min, StringHolder _groupId)
    throws PromoException {
        final DecimalNumber D0 = new DecimalNumber(0L);
        DecimalNumber _actual = new DecimalNumber(0L);
        DecimalNumber _availableWhile = new DecimalNumber(0L);

        Iterator _iterator = this.elementList.iterator();

        TransactionElement _te = null;
        List _newList = new LinkedList();
        TransactionElement _newTransactionElement = null;

        boolean _emptyList = true; //used for avoid scenarios with zero-value elements

        this.inequivalenceAttribute.resetValuesAdded();

        // Walks from the first element while the taken total is below max; elements whose measure
        // is not positive are skipped and leave _emptyList true.
        while (_max.compareTo(_actual) > 0 && _iterator.hasNext()) {
            _te = (TransactionElement) _iterator.next();

            if (_te.getMeasure(this.attribute).compareTo(D0) > 0) {

                _emptyList = false;

                // The first positive element fixes the group; an element of another group is
                // skipped, and if it is the last one the walk ends with null.
                if (canTake(equivalenceAttribute.getPartId(_te), _groupId)) {
                    // With an inequivalence attribute set, one unit per element is taken, and only
                    // when that attribute allows it; otherwise up to the remaining room, max minus
                    // the total so far, is asked of the element.
                    if (!inequivalenceAttribute.isAttributeNull()) {
                        // pick units by units
                        if (inequivalenceAttribute.canTake(_te)) {
                            _newTransactionElement = _te.getElement(this.attribute, new DecimalNumber(D1));
                            _newList.add(_newTransactionElement);
                            _actual.add((DecimalNumber) _newTransactionElement.get(this.attribute));
                        }
                    } else {
                        // use the complete transaction element
                        _availableWhile =
                                new DecimalNumber(_max)
                                        .sub(_actual);
                        _newTransactionElement =
                                _te.getElement(this.attribute, _availableWhile);
                        _newList.add(_newTransactionElement);
                        _actual.add((DecimalNumber) _newTransactionElement.get(this.attribute));
                    }
                } else if (!_iterator.hasNext())
                    return null;
            }
        }

        // With min 3 and max 5, a total of 4 returns the list and a total of 2 returns an empty
        // list; null is left for a total at or above max yet below min.
        if (_actual.compareTo(_min) >= 0) {
            return _newList;
        } else if (_emptyList || _max.compareTo(_actual) > 0) {
            return (new LinkedList());
        } else
            return null;

    }

    /**
     * The first call stores the part id and accepts it; later calls accept only an equal id. For
     * example, once A is stored, A passes and B is refused.
     */
    private boolean canTake(String _partId, StringHolder _groupId) {
        if (_groupId.string == null) {
            _groupId.string = new String(_partId);
            return true;
        }

        return (_groupId.string.equals(_partId));
    }

    /**
     * Reuses the ticket set after the first call, so a new pwd given later does not reach it.
     * Sorting needs orderCriteria, which stays null if its class cannot be created.
     */
    private void buildSortAndIndexParts() throws Exception {

        if (this.ticketSet == null) {
            this.ticketSet = this.ticketSetFactory.createTicketSet(this.pwd);
            this.ticketSet.setToGenerateRawLists();

        } else {
            this.ticketSet.reset();
        }
        
        this.elementList = new ArrayList();
        this.elementList.addAll(this.ticketSet.getElements());

        if (this.orderCriteria != null)
            Collections.sort(this.elementList, this.orderCriteria);
    }

    // used on initialize
    public void initialize(PromoEngine _promoEngine, String _attribute, String _equivalenceAttribute,
            String _inequivalenceAttribute, String _orderCriteriaString, String _min, String _max,
            TicketSetFactory _ticketSetFactory) throws ConfigurationException {

        this.attribute = _attribute;

        this.equivalenceAttribute = new EquivalenceAttribute();
        // An empty or null name skips setAttribute, leaving the new object without an attribute;
        // the same holds for the inequivalence object below.
        if (_equivalenceAttribute != null && !_equivalenceAttribute.equals("")) {
            this.equivalenceAttribute.setAttribute(_equivalenceAttribute);
        }

        this.inequivalenceAttribute = new InequivalenceAttribute();
        if (_inequivalenceAttribute != null && !_inequivalenceAttribute.equals("")) {
            this.inequivalenceAttribute.setAttribute(_inequivalenceAttribute);
        }

        if (_orderCriteriaString != null && !_orderCriteriaString.equals("")) {

            String _orderCriteriaClassName = null;
            Condition _definitions = _promoEngine.getDefinitionsCondition();
            //			get classname from ordercriteria

            try {
                // Both the class name and the byCombo flag come from the engine's definitions,
                // keyed by the order criteria name; a failed lookup becomes a
                // ConfigurationException.
                _orderCriteriaClassName =
                        _definitions.returnValue("order-criterias@name=" + _orderCriteriaString
                                + ";classname");
                this.byCombo = new Boolean(_definitions.returnBoolean("order-criterias@name=" + _orderCriteriaString
                        + ";byCombo"));

            } catch (Exception e2) {
                throw new ConfigurationException(e2);
            }

            // A class that cannot be loaded or created is only printed, leaving orderCriteria null
            // so the elements are not sorted.
            try {
                this.orderCriteria =
                        (OrderCriteria) Class.forName(_orderCriteriaClassName).newInstance();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.max = _max == null ? new DecimalNumber(9999999999L) : new DecimalNumber(_max); //9999999999 represents a quantity large enough
        // A null min is treated as a minimum of zero.
        this.min = _min == null ? new DecimalNumber(0L) : new DecimalNumber(_min); //no implies it will be neccesary any minimum of elements.

        // Kept for the lazy ticket set creation in buildSortAndIndexParts.
        this.ticketSetFactory = _ticketSetFactory;
    }

    public void setPwd(PromotionWorkData data) {
        this.pwd = data;
    }

}
