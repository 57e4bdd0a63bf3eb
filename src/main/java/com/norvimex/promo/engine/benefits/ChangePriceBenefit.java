package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This benefit changes the final price of an Element or ElementSet
 * 
 */
public class ChangePriceBenefit extends MonetaryBenefit implements ItemPropertyNamesConstants {

    /**
     * New Price for Product.
     */
    private DecimalNumber newPrice = null;

    /**
     * Parameter unit. Name of the element property that is multiplied by the
     * new price. If unit is empty, the new price applies to the whole
     * selection. See {@link ItemPropertyNamesConstants}.
     */
    private String unit = null;

    /**
     * Cached Class for String, filled on first use by classForName and shared by every
     * PropertyDefinition this class builds.
     */
    static Class stringClass;

    public ChangePriceBenefit() {
        super();
    }

    /**
     * This method should be implemented by the specific Benefit, in order to
     * set the parameters of the Benefit as class attibutes
     * 
     * @param map
     */
    public void setParameters(HashMap map) {

        // Reads the lowercase keys "newprice" and "unit". A missing or empty "unit" switches
        // calculateBenefit to the whole-selection mode.
        newPrice = new DecimalNumber((String) map.get("newprice"));
        unit = (String) map.get("unit");
    }

    /**
     * Getter for Property newPrice.
     * 
     * @return Value of property newPrice.
     */
    public DecimalNumber getNewPrice() {
        return newPrice;
    }

    /**
     * Setter for Property newPrice.
     * 
     * @param newPrice
     *            Value of property newPrice.
     */
    public void setNewPrice(DecimalNumber newPrice) {
        this.newPrice = newPrice;
    }

    /*
     * ChangePriceBenefit: 
     *  
     * newPrice(n) : AppliedCount(c) = XPrice(p).
     * 
     * p = c * n
     *
     */
    protected ArrayList calculateProductBenefit(ArrayList _appliedElements, ArrayList _forwardBean, String _overProperty) {

        // Per-element mode: target c * n, where c is the element's unit property. Example: qty 3,
        // newPrice 2.50 and xprice 10.00 give 7.50, so the deduction is 2.50.
        int _sizeResult = _appliedElements.size();
        ArrayList _result = new ArrayList(_sizeResult);

        for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
            TransactionElement _element = (TransactionElement) _appliedElements.get(_idx1);
            MonetaryBenefitBean _bean = new MonetaryBenefitBean();

            DecimalNumber _currentAttribute = (DecimalNumber) _element.get(unit); //AppliedCount(c)
            // Work on a copy, because the arithmetic methods change the receiver and the element's
            // own attribute must stay as it is.
            DecimalNumber _benefitValue = new DecimalNumber(_currentAttribute).mul(newPrice); //value a bonificar

            // Strict comparison: an element already at or below c * n gets no bean, so no zero or
            // negative deductions are produced.
            if (((DecimalNumber) _element.get(_overProperty)).compareTo(_benefitValue) > 0) { //Xprice (p) --- > XPrice > newPrice..
                DecimalNumber _value = new DecimalNumber((DecimalNumber) _element.get(_overProperty)).sub(_benefitValue);
                _value.setPrintScale(2L);
                _bean.setValue(_value);
                // Same amount as the value, built as a separate instance. It does not get the
                // 2-decimal print scale.
                _bean.setXPriceDifference(new DecimalNumber((DecimalNumber) _element.get(_overProperty)).sub(_benefitValue));
                _bean.setQty((DecimalNumber) _element.get("qty"));
                _bean.setSessionBeanID((Integer) _element.get("copyBeanId"));
                // seq is held as a String. A missing or non-numeric seq throws
                // NumberFormatException here.
                _bean.setSeq(new Integer((String) _element.get("seq")));

                String _appPriceType = null;
                // Only "original-price" reports originalXprice. Null or any other value reports
                // xprice. The comparison above still uses _overProperty either way.
                if (getAppPriceType() == null) {
                    _appPriceType = "xprice";
                } else if (getAppPriceType().equals("original-price")) {
                    _appPriceType = "originalXprice";
                } else {
                    _appPriceType = "xprice";
                }

                DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
                xprice.setPrintScale(2L);
                _bean.setXprice(xprice);

                _bean.setMonetaryBenefitType("deduction");
                _result.add(_bean); 
            }
        }

        PropertyDefinition _propDef = null;
        // Changes the print scale of the field itself. newPrice is forwarded even when no element
        // got a bean.
        newPrice.setPrintScale(2L);
        
        //New Price is forwarded as a property
        _propDef = new PropertyDefinition("newPrice", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, newPrice.toString());
        _forwardBean.add(_propDef);

        _result.trimToSize();
        return _result;
    }

    protected ArrayList calculateProductBenefit(ArrayList _appliedElements, ArrayList _forwardBean) {
        // The default form compares against and deducts from xprice.
        return calculateProductBenefit(_appliedElements, _forwardBean, "xprice");
    }

    //Cuando no hay un unit: el nuevo precio se aplica a toda la seleccion
    private ArrayList calculateSelectionBenefit(ArrayList _appliedElements, ArrayList _forwardBean) {

        // _totalAmount is the same object as baseAmount, not a copy.
        DecimalNumber _totalAmount = baseAmount;
        ArrayList _result = new ArrayList();

        // If the selection already costs newPrice or less, the list is empty and no newPrice
        // property is forwarded.
        if (_totalAmount.compareTo(newPrice) <= 0)
            return _result;

        // Copy first so baseAmount is not altered. Example: total 30.00 and newPrice 25.00 give
        // 5.00 to prorate.
        DecimalNumber _totalBenefit = new DecimalNumber(_totalAmount).sub(newPrice);

        // Passing this lets the prorater choose xprice or originalXprice from the app price type.
        _result = prorater.prorate(_appliedElements, _totalBenefit, _totalAmount, this); // Aqui si
        // prorratea

        int _sizeResult = _result.size();

        // The prorater leaves the benefit type unset, so each bean is marked as a deduction here.
        for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
            MonetaryBenefitBean _monetaryBean = (MonetaryBenefitBean) _result.get(_idx1);
            _monetaryBean.setMonetaryBenefitType("deduction");
        }

        PropertyDefinition _propDef = null;
        newPrice.setPrintScale(2L);
        _propDef = new PropertyDefinition("newPrice", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, newPrice.toString());

        _forwardBean.add(_propDef);
        return _result;
    }

    protected ArrayList calculateBenefit(ArrayList _appliedElements, ArrayList _forwardBean) {
        // An absent or empty unit means newPrice applies to the whole selection, not to each
        // element.
        if ((unit != null) && (!unit.equalsIgnoreCase(""))) {
            return calculateProductBenefit(_appliedElements, _forwardBean);
        } else {
            return calculateSelectionBenefit(_appliedElements, _forwardBean);
        }
    }

    /**
     * Getter for Property unit.
     * 
     * @return Value of property unit.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Setter for Property unit.
     * 
     * @param unit
     *            New value of property unit.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);
        PropertyDefinition _propDef = null;

        // An empty unit is still written. Only null is left out.
        if (unit != null) {
            _propDef = new PropertyDefinition("unit", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, unit);
            _dynaProperties.add(_propDef);
        }
    }

    public String getId() {
        return "ChangePriceBenefit";
    }

    /**
     * This function adds a list of all the values of this benefit's attributes
     * to the dynaProperties array to facilitate persistence of the promotion.
     * 
     * @param _dynaProperties
     *            Aray list of already added properties which will be persisted.
     */
    public void addAllParameters(ArrayList _dynaProperties) {
        super.addAllParameters(_dynaProperties);
        PropertyDefinition _propDef = null;

        if (newPrice != null) {
            // newPrice is persisted in its String form and is skipped when null.
            _propDef = new PropertyDefinition("newPrice", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, newPrice.toString());
            _dynaProperties.add(_propDef);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the cause, so
     * callers need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
