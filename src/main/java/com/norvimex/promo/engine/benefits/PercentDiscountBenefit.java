/*
 * Monetary benefit that grants a percentage discount in one of two modes chosen by unit. With a
 * non-empty unit, each element's price is discounted on its own; otherwise the percent of the
 * whole base amount is computed once and split by the configured prorater. Both modes return
 * deduction beans and forward the percentage as discountPercentage. addParameters publishes the
 * unit and addAllParameters the percentage. setParameters must run first so percent is set, and
 * the selection mode also needs a prorater.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class PercentDiscountBenefit extends MonetaryBenefit implements ItemPropertyNamesConstants {
    private DecimalNumber percent = null;
    private String unit = null;

    /**
     * When the unit key is absent, unit stays null, which selects the whole-selection mode.
     */
    public void setParameters(HashMap map) {
        this.percent = new DecimalNumber((String)map.get("percent"));
        this.unit = (String)map.get("unit");
    }

    private ArrayList calculateSelectionBenefit( ArrayList _appliedElements,
                                                 ArrayList _forwardBean ) {

        DecimalNumber _totalAmount = baseAmount;
        // Example: baseAmount 200 at percent 15 gives 200 × 15 / 100 = 30, the total the prorater
        // splits across the elements.
        DecimalNumber _totalBenefit = new DecimalNumber(_totalAmount).mul(percent).div(100L);

        // How the total is split, and whether element prices are updated, depends on the prorater;
        // MoreExpensiveFirstProrater uses up prices in sorted order and writes the reduced prices
        // back.
        ArrayList _result = prorater.prorate(_appliedElements, _totalBenefit, _totalAmount, this);
        int _sizeResult = _result.size();
        for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
            MonetaryBenefitBean _monetaryBean = (MonetaryBenefitBean)_result.get(_idx1);
            _monetaryBean.setMonetaryBenefitType("deduction");
        }

        PropertyDefinition _propDef = null;
        // Sets the print scale on the percent field itself, so later string forms of percent also
        // carry it.
        percent.setPrintScale(2L);
        _propDef = new PropertyDefinition("discountPercentage",
                                         String.class,
                                         percent.toString());
        
        _forwardBean.add( _propDef );

        return _result;
    }

    private ArrayList calculateProductBenefit( ArrayList _appliedElements,
                                               ArrayList _forwardBean ) {

        int _sizeResult = _appliedElements.size();
        ArrayList _result = new ArrayList( _sizeResult );
        // The percent is turned into a fraction once, for example 25 becomes 0.25, and applied to
        // every element.
        DecimalNumber _percent = new DecimalNumber(percent).div(100L);
        for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
            TransactionElement _element = (TransactionElement) _appliedElements.get(_idx1);
            MonetaryBenefitBean _bean = new MonetaryBenefitBean();
            // Known price types map to element property names; any other value is used directly as
            // the property name.
            String _appPriceType = getAppPriceType();
            if (getAppPriceType().equals("benefited-price")) {
                _appPriceType = "xprice";
            } else if (getAppPriceType().equals("original-price")) {
                _appPriceType = "originalXprice";
            }

            DecimalNumber _decimal = (DecimalNumber) _element.get(_appPriceType);
            // Example: a price of 80 at 25 percent gives a discount of 20. Unlike the prorated
            // mode, no amount is capped or carried between elements, and element prices are not
            // written back.
            DecimalNumber _dValue = new DecimalNumber(_decimal).mul(_percent);
            _dValue.setPrintScale(2L);
            _bean.setXPriceDifference(_dValue);
            _bean.setValue(new DecimalNumber(_bean.getXPriceDifference()));
            _bean.setQty(new DecimalNumber((DecimalNumber) _element.get("qty")));
            _bean.setMagnitude(new DecimalNumber((DecimalNumber) _element.get("magnitude")));

            DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
            xprice.setPrintScale(2L);
            _bean.setXprice(xprice);
            _bean.setSessionBeanID( (Integer) _element.get("copyBeanId") );
            _bean.setSeq(new Integer((String)_element.get("seq")));
            _bean.setMonetaryBenefitType("deduction");
            _result.add( _bean );
        }

        PropertyDefinition _propDef = null;
        percent.setPrintScale(2L);
        _propDef = new PropertyDefinition( "discountPercentage",
                                            String.class, percent.toString() );
        
        _forwardBean.add( _propDef );

        _result.trimToSize();
        return _result;
    }

    protected ArrayList calculateBenefit( ArrayList _appliedElements,
                                          ArrayList _forwardBean ) {

        // An empty unit counts as no unit, so only a non-empty string selects per-element
        // discounts.
        if( ( unit != null ) && !unit.equalsIgnoreCase("") ) {
            return calculateProductBenefit( _appliedElements, _forwardBean );
        }
        return calculateSelectionBenefit( _appliedElements, _forwardBean );
    }

    public DecimalNumber getPercent() {
        return this.percent;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setPercent( DecimalNumber _percent ) {
        this.percent = _percent;
    }

    public void setUnit( String _unit) {
        this.unit = _unit;
    }

    protected void addParameters(ArrayList _dynaProperties,
                                  ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);
        PropertyDefinition _propDef = null;

        // An empty unit is still published here, although calculateBenefit treats it as absent.
        if( this.unit != null ) {
            _propDef = new PropertyDefinition("unit",
                                              String.class,
                                              unit);

            _dynaProperties.add(_propDef);
        }

    }

    public String getId() {
        return "PercentDiscountBenefit";
    }

    public void addAllParameters(ArrayList _dynaProperties) {
        super.addAllParameters(_dynaProperties);
        PropertyDefinition _propDef = null;
        // Publishes discountPercentage straight from the field, without running either discount
        // calculation.
        if( this.percent != null ) {
            _propDef = new PropertyDefinition( "discountPercentage",
                                                String.class,
                                                percent.toString());
            _dynaProperties.add( _propDef );
        }
    }

}
