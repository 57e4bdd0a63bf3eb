/*
 * Splits a monetary amount across transaction elements by using up each element's full price, in
 * sorted order, until the amount runs out, with one MonetaryBenefitBean per element reached.
 * prorate sorts the caller's list in place and writes each reduced price back into the element's
 * benefited property. It stops at the element that exhausts the remainder, so later elements get
 * no bean. Points are not prorated here.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.MoreExpensiveFirst;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreExpensiveFirstProrater implements Prorater, ItemPropertyNamesConstants {
    private static String name = "MORE EXPENSIVE FIRST";
    private static String optionName = "most-expensive-first";
    private static DecimalNumber ZERO = new DecimalNumber(0L);

    public String getName() {
        return name;
    }
    
    public String getOptionName() {
        return optionName;
    }    

    /**
     * Example: an amount of 30 with sorted prices 25, 10, 5 gives beans of 25 and 5. The remainder
     * reaches zero on the second element, so the third gets none. An amount above the sum of
     * prices leaves the excess unassigned.
     */
    public ArrayList prorate(List _appliedElements, DecimalNumber _amount,
                             DecimalNumber _totalAmount, AbstractBenefit _absBenefit) {

        Collections.sort(_appliedElements, new MoreExpensiveFirst());
        ArrayList list = new ArrayList();
        DecimalNumber _remainBenefit = new DecimalNumber(_amount);

        // The price is read from the current xprice unless the benefit asks for original-price; a
        // null benefit or any other price type keeps xprice.
        String _appPriceType = "xprice";
        if (_absBenefit != null) {
            if (_absBenefit.getAppPriceType().equals("benefited-price")) {
                _appPriceType = "xprice";
            } else if (_absBenefit.getAppPriceType().equals("original-price")) {
                _appPriceType = "originalXprice";
            }

        }

        int _size = _appliedElements.size();
        for (int _idx = 0; _idx < _size; _idx++) {
            MonetaryBenefitBean bean = new MonetaryBenefitBean();

            /**
             * MonetaryBenefit in most-expensive-first prorater is per element
             */
            TransactionElement element = (TransactionElement) _appliedElements.get(_idx);
            DecimalNumber _elemPrice = null;
            DecimalNumber _elemBenefitedPrice = null;

            _elemPrice = (DecimalNumber) element.get(_appPriceType);
            _elemBenefitedPrice = (DecimalNumber) element.get(getBenefitedProperty());

            DecimalNumber _benefitValue;

            // The element's price caps its share. When the price exceeds the remainder, the
            // element takes all that is left, and subtracting the remainder from itself brings it
            // to zero.
            if (_elemPrice.compareTo(_remainBenefit) > 0) {
                _benefitValue = new DecimalNumber(_remainBenefit);
                _remainBenefit.sub(_remainBenefit);
            } else {
                _benefitValue = new DecimalNumber(_elemPrice);
                _remainBenefit.sub(_benefitValue);
            }
            _benefitValue.setPrintScale(2L);
            DecimalNumber xprice = (DecimalNumber) element.get(_appPriceType);
            xprice.setPrintScale(2L);
            bean.setXprice(xprice);
            // Updates the element itself, not just the bean: its benefited property becomes the
            // value read above minus this share.
            element.set(getBenefitedProperty(), new DecimalNumber(_elemBenefitedPrice).sub(_benefitValue));
            bean.setValue(_benefitValue);
            bean.setXPriceDifference(bean.getValue());
            bean.setQty((DecimalNumber) element.get("qty"));
            bean.setMagnitude((DecimalNumber) element.get("magnitude"));
            bean.setSessionBeanID((Integer) element.get("copyBeanId"));
            bean.setSeq(new Integer((String) element.get("seq")));

            list.add(bean);
            // A zero starting amount still yields one zero-valued bean for the first element
            // before the loop stops.
            if (_remainBenefit.compareTo(ZERO) <= 0) {
                break;
            }

        }
        list.trimToSize();
        return list;
    }

    protected String getBenefitedProperty() {
        return "xprice";
    }

    public ArrayList proratePoints(List appliedElements, DecimalNumber points, DecimalNumber totalAmount, NotMonetaryBenefit absBenefit) {
        return null;
    }

}
