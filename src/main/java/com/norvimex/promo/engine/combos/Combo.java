/*
 * Builds the combos of one promotion one at a time. Each buildNextCombo call asks every
 * ComboComponent, in the order added, for its elements and splits them by element type. It writes
 * them into a fresh copy of the shared PromotionWorkData and consumes them in the shared one, so
 * later combos cannot take them again. If a component after the first returns nothing, this
 * combo's consumptions are rolled back and null is returned; null also comes back once the limit
 * is reached. initialize and setPwd must run before the first call.
 */
package com.norvimex.promo.engine.combos;

import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Combo {

    private Integer limit = null;
    private List comboComponentList = new ArrayList();
    private Integer comboCount = null;
    /**
     * Combos completed in the current round; buildNextCombo stops once this reaches comboCount.
     */
    private Integer lastComboBuild = null;

    private PromotionWorkData pwd = null; // it has to be initialized per promotion using method
                                            // setPwd

    // element types a combo can be built from
    static final String[] aElementName = {"item", "coupon", "customer", "payment"};

    /**
     * The next buildNextCombo then starts a new round, reloading the limit, passing pwd to every
     * component again and counting from zero.
     */
    public void reset() {
        // restore comboCount
        this.comboCount = null;
    }

    // used for each new buildNextCombo()
    public PromotionWorkData buildNextCombo() throws Exception {

        // A zero count also starts a round, so with a limit of 0 every call restarts, finds 0
        // built against 0 allowed and returns null.
        if (this.comboCount == null || this.comboCount.intValue() == 0) {
            this.comboCount = new Integer(this.limit.intValue());
            for (int _i = 0; _i < this.comboComponentList.size(); _i++) {
                ComboComponent _cc = (ComboComponent) this.comboComponentList.get(_i);
                _cc.setPwd(this.pwd);
            }
            this.lastComboBuild = new Integer(0);
        }

        PromotionWorkData _pwd = null;

        List _comboList = new LinkedList();

        Map _listMap = buildListMap();
        // This second map is never cleared: it gathers every element taken for the combo so far,
        // for rollback if a later component comes back empty.
        Map _rollbackListMap = buildListMap();

        _pwd = this.pwd.copyWithNewInputData();

        // With a limit of 2 and components that fill, the first two calls return work data and the
        // third returns null.
        if (this.lastComboBuild.intValue() >= this.comboCount.intValue()) {
            return null;
        }

        for (int _i = 0; _i < this.comboComponentList.size(); _i++) { // for n ComboComponent
            ComboComponent _cc = (ComboComponent) this.comboComponentList.get(_i);

            _comboList = _cc.getElementsForCombo();

            if (_comboList != null && !_comboList.isEmpty()) {

                // separate elements per type.
                TransactionElement.buildLists(_comboList, _listMap);

                listMapAddAll(_rollbackListMap, _listMap);

                closeAssembledCombo(_pwd, _listMap);

            } else {

                // A failure at the first component has consumed nothing, so rollback is only
                // needed from the second component on.
                if (_i > 0) {
                    rollbackConsumptions(_rollbackListMap);
                }
                // one component have no options for fill its own combo
                // dont generate combo when is uncompleted.
                return null;
            }
        }

        this.lastComboBuild = new Integer(this.lastComboBuild.intValue() + 1); // increase after a
                                                                                // successful
                                                                                // combo

        return _pwd;
    }

    private Map buildListMap() {
        Map _listMap = new HashMap();

        for (int i = 0; i < aElementName.length; i++) {
            _listMap.put(aElementName[i], new LinkedList());
        }

        return _listMap;
    }

    private void listMapAddAll(Map _destinyLisitMap, Map _sourceListMap) {
        for (int i = 0; i < aElementName.length; i++) {
            ((List) _destinyLisitMap.get(aElementName[i]))
                    .addAll((List) _sourceListMap.get(aElementName[i]));
        }
    }

    /**
     * Clearing each list after consuming it lets the next component reuse the same map without
     * carrying over this component's elements.
     */
    private void closeAssembledCombo(PromotionWorkData _pwd, Map _listMap) throws PromoException {
        //		Close current building list and start a new one.
        for (int i = 0; i < aElementName.length; i++) {

            List _list = (List) _listMap.get(aElementName[i]);

            if (!_list.isEmpty() && _list != null) {

                TransactionElement.buildPromotionWorkData(_pwd, _list);

                //				consume elements at the shared promotionWorkData to avoid duplicated consumptions
                TransactionElement.consumeElements(this.pwd, _list);

                _list.clear();

            }
        }
    }

    private void rollbackConsumptions(Map _listMap) throws PromoException {
        for (int i = 0; i < aElementName.length; i++) {

            List _list = (List) _listMap.get(aElementName[i]);

            if (!_list.isEmpty() && _list != null) {

                //				rollback consumptions
                TransactionElement.rollbackConsumptions(this.pwd, _list);

            }
        }
    }

    //	 used while initialize engine
    public boolean add(ComboComponent _comboComponent) {
        return this.comboComponentList.add(_comboComponent);
    }

    public void initialize(Integer _limit) {
        this.limit = _limit;
    }

    public void setPwd(PromotionWorkData data) {
        this.pwd = data;
    }
}
