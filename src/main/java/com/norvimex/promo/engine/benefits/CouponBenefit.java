package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This benefit generates coupons when a promotion gets satisfied.
 * 
 */
public class CouponBenefit extends NotMonetaryBenefit {

    /**
     * Parameter name for coupon Identifier.
     */
    private static final String PARAM_COUPON_ID = "couponid";

    /**
     * Parameter name for quantity.
     */
    private static final String PARAM_QTY = "qty";

    /**
     * Output Parameter name for coupon id.
     */
    private static final String OUT_PARAM_COUPON_ID = "couponId";

    /**
     * Output Parameter name for quantity.
     */
    private static final String OUT_PARAM_COUPON_QTY = "qty";

    /**
     * String that indicates the type or name of the coupon to issue.
     */
    private String couponId;

    /**
     * Number of copies of the coupon to issue.
     */
    private DecimalNumber qty;

    /**
     * Cached Class for String, filled on first use by classForName.
     */
    static Class stringClass;

    public CouponBenefit() {
        super();
    }

    /**
     * This method is used by the engine to set the parameters of the Benefit as
     * class attributes
     * 
     * @param map
     *            Dictionary with every parameter and corresponding value
     */
    public void setParameters(HashMap map) {
        // The input keys are lowercase ("couponid"). The output key is "couponId".
        couponId = (String) map.get(CouponBenefit.PARAM_COUPON_ID);
        // qty is required and must be numeric text.
        qty = new DecimalNumber((String) map.get(CouponBenefit.PARAM_QTY));
    }

    /**
     * Getter for Property couponId.
     * 
     * @return Value of property couponId.
     */
    public String getCouponId() {
        return couponId;
    }

    /**
     * Getter for Property qty.
     * 
     * @return Value of property qty.
     */
    public DecimalNumber getQty() {
        return qty;
    }

    /**
     * Setter for Property couponId.
     * 
     * @param couponId
     *            New value of property couponId.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Setter for Property qty.
     * 
     * @param qty
     *            New value of property qty.
     */
    public void setQty(DecimalNumber qty) {
        this.qty = qty;
    }

    /**
     * Both properties are always written. qty must be set first or qty.toString() throws. couponId
     * goes out even if null.
     */
    protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);
        PropertyDefinition _propDef = null;

        _propDef = new PropertyDefinition(CouponBenefit.OUT_PARAM_COUPON_ID, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, couponId);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(CouponBenefit.OUT_PARAM_COUPON_QTY, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, qty.toString());
        _dynaProperties.add(_propDef);
    }

    public String getId() {
        return "CouponBenefit";
    }

    /**
     * Wraps the checked exception in NoClassDefFoundError, keeping the cause, so callers need no
     * throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
