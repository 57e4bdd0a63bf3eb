/*
 * Splits a total benefit across a list of transaction elements in proportion to each element's
 * price, giving one MonetaryBenefitBean per element in list order. prorate shares out money and
 * lowers each element's benefited price; proratePoints shares out points and records them on the
 * beans. Both compute the ratio of amount to total, keep a running sum of prices, and give each
 * element the rounded running share minus what earlier elements already got. The price column that
 * is read depends on the benefit's app price type.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultProrater implements Prorater, ItemPropertyNamesConstants {

    /**
     * Returned by getName and getOptionName.
     */
    private static String name = "PROPORTIONAL";
    private static String optionName = "proportional";
    private static Logger logger = Logger.getLogger("Promo.DefaultProrater");
    
    public String getName() {
        return name;
    }

    public String getOptionName() {
        return optionName;
    }

    /**
     * Example: amount 6, total 30, prices 10 and 20 give a ratio of 0.2 and running shares 2.00
     * and 6.00, so the elements get 2.00 and 4.00. Because each share is a difference of running
     * values, the shares add up to the last rounded running value, and any rounding remainder
     * lands on later elements.
     */
    public ArrayList prorate(List _appliedElements, DecimalNumber _amount, DecimalNumber _totalAmount, AbstractBenefit _absBenefit) {

        int _appliedElementSize = _appliedElements.size();
        ArrayList _list = new ArrayList(_appliedElementSize);
        DecimalNumber _acum = new DecimalNumber(0L);
        DecimalNumber _benefitAcum = new DecimalNumber(0L);
        DecimalNumber _damount = null;

        /**
         * se hace asi para que no se rompa la aplicacion
         */
        if (_totalAmount.compareTo(PromoEngineConstants.CERO) != 0) {
            // A zero total would make the division fail, so the ratio falls back to zero and every
            // element then gets a zero share.
            _damount = new DecimalNumber(_amount).div(_totalAmount);
        } else {
            _damount = new DecimalNumber(0L);
        }

        String _appPriceType = "xprice";

        if (_absBenefit != null) {
            // "benefited-price" or any unmatched value keeps xprice, and "original-price" switches
            // to originalXprice.
            if (_absBenefit.getAppPriceType().equals("benefited-price")) {
                _appPriceType = "xprice";
            } else if (_absBenefit.getAppPriceType().equals("original-price")) {
                _appPriceType = "originalXprice";
            }

        }

        for (int _idx1 = 0; _idx1 < _appliedElementSize; _idx1++) {
            MonetaryBenefitBean _bean = new MonetaryBenefitBean();

            TransactionElement _element = (TransactionElement) _appliedElements.get(_idx1);

            DecimalNumber _elemBenefitedPrice = null;
            _elemBenefitedPrice = (DecimalNumber) _element.get(getBenefitedProperty()); // xprice

            _acum.add((DecimalNumber) _element.get(_appPriceType)); // se acumulan todos los precios de los elementos
            DecimalNumber _newBenefitValue = new DecimalNumber(_damount).mul(_acum); // beneficio acumulado hasta este elemento
            _newBenefitValue.setPrintScale(2L);
            // Setting the value from its two-decimal printed form makes the running share rounded
            // before earlier shares are subtracted.
            _newBenefitValue.setValue(_newBenefitValue.toString());

            DecimalNumber _benefitValue = new DecimalNumber(_newBenefitValue).sub(_benefitAcum); // se le resta el valor acumulado de los beneficios anteriores,
            // (dinero a descontar)
            _benefitAcum = _newBenefitValue;
            _benefitValue.setPrintScale(2L);

            DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
            xprice.setPrintScale(2L);
            _bean.setXprice(xprice);
            // The share is taken off the benefited property even when shares were computed from
            // originalXprice, and this changes the caller's element.
            _element.set(getBenefitedProperty(), new DecimalNumber(_elemBenefitedPrice).sub(_benefitValue));

            _bean.setValue(_benefitValue); // dinero a descontar
            // The price difference is the same as the deducted money.
            _bean.setXPriceDifference(_bean.getValue()); // dinero a descontar
            _bean.setQty((DecimalNumber) _element.get("qty"));
            _bean.setMagnitude((DecimalNumber) _element.get("magnitude"));

            _bean.setSessionBeanID((Integer) _element.get("copyBeanId"));
            _bean.setSeq(new Integer((String) _element.get("seq")));

            _list.add(_bean);
        }

        _list.trimToSize();
        return _list;
    }

    /**
     * Subclasses can override this hook to change which property prorate reads and reduces.
     */
    protected String getBenefitedProperty() {
        return "xprice";
    }
    
    /**
     * Uses the same running-share split as prorate, but no element price is changed. Each bean's
     * monetary value is zero and its share goes into points.
     */
    public ArrayList proratePoints(List appliedElements, DecimalNumber points, DecimalNumber totalAmount, NotMonetaryBenefit absBenefit) {
        int appliedElementSize = appliedElements.size();
        ArrayList list = new ArrayList(appliedElementSize);
        DecimalNumber acum = new DecimalNumber(0L);
        DecimalNumber benefitAcum = new DecimalNumber(0L);
        DecimalNumber damount = null;

        /**
         * se hace asi para que no se rompa la aplicacion
         */
        if (totalAmount.compareTo(PromoEngineConstants.CERO) != 0) {
            damount = new DecimalNumber(points).div(totalAmount);
        } else {
            damount = new DecimalNumber(0L);
        }

        String appPriceType = "xprice";

        if (absBenefit != null) {
            if (absBenefit.getAppPriceType().equals("benefited-price")) {
                appPriceType = "xprice";
            } else if (absBenefit.getAppPriceType().equals("original-price")) {
                appPriceType = "originalXprice";
            }

        }

        for (int idx1 = 0; idx1 < appliedElementSize; idx1++) {
            MonetaryBenefitBean bean = new MonetaryBenefitBean();

            TransactionElement element = (TransactionElement) appliedElements.get(idx1);

            DecimalNumber elemBenefitedPrice = null;
            elemBenefitedPrice = (DecimalNumber) element.get(getBenefitedProperty()); // xprice

            acum.add((DecimalNumber) element.get(appPriceType)); // se acumulan todos los precios de los elementos
            DecimalNumber newBenefitValue = new DecimalNumber(damount).mul(acum); // puntos acumulados hasta este elemento
            newBenefitValue.setPrintScale(2L);
            newBenefitValue.setValue(newBenefitValue.toString());
            DecimalNumber benefitValue = new DecimalNumber(newBenefitValue).sub(benefitAcum); // se le resta el valor acumulado de los beneficios anteriores
            benefitAcum = newBenefitValue;
            benefitValue.setPrintScale(2L);

            bean.setValue(new DecimalNumber(0L));
            bean.setQty((DecimalNumber) element.get("qty"));

            DecimalNumber magnitude = (DecimalNumber) element.get("magnitude");
            // Magnitude is recorded only when it is present and greater than zero.
            if (magnitude != null && magnitude.compareTo(new DecimalNumber(0L)) > 0)
                bean.setMagnitude(magnitude);

            bean.setSessionBeanID((Integer) element.get("copyBeanId"));
            bean.setSeq(new Integer((String) element.get("seq")));

            DecimalNumber xprice = (DecimalNumber) element.get(appPriceType);
            xprice.setPrintScale(2L);
            bean.setXprice(xprice);

            try {
            	// Content type is optional: a null value is skipped, and a lookup failure is
            	// logged while the element still gets its bean.
            	String contentType = element.getContentType();
            	if ( null != contentType )
            		bean.setElementSetType(contentType);
			} catch (PromoException e) {
				logger.error("Error getting contentType from TransactionElement", e);
			}
            
            DecimalNumber newBenefitValueCopy = new DecimalNumber(benefitValue); 
            // A separate DecimalNumber is passed to the bean, so later changes to benefitValue
            // can't reach it.
            bean.setPoints(newBenefitValueCopy);            

            list.add(bean);
        }

        list.trimToSize();
        return list;
    }    
    

}
