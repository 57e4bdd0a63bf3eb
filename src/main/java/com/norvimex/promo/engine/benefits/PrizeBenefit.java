/*
 * Carries a gift benefit that is not monetary: setParameters reads the gift quantity, type and id
 * from a map of configuration strings. addParameters later reports them as three string-typed
 * property definitions, appended after the parent's own.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class PrizeBenefit extends NotMonetaryBenefit {

    private final static String PARAM_QTY = "qty";
    /**
     * Input keys are all lower case while the output names below are camel case, so the type and
     * id keys cannot share constants.
     */
    private final static String PARAM_TYPE = "gifttype";
    private final static String PARAM_ID = "giftid";

    private final static String OUT_PARAM_QTY = "qty";
    private final static String OUT_PARAM_TYPE = "giftType";
    private final static String OUT_PARAM_ID = "giftId";

    /**
     * Quantity of the Gift, only for obtained benefit..
     */
    private DecimalNumber qty;
    private String giftType;
    private String giftId;

    public void setParameters(HashMap map) {
        qty = new DecimalNumber((String) map.get(PARAM_QTY));
        giftType = (String) map.get(PARAM_TYPE);
        giftId = (String) map.get(PARAM_ID);
    }

    public DecimalNumber getQty() {
        return qty;
    }

    public void setQty(DecimalNumber qty) {
        this.qty = qty;
    }

    /**
     * Runs the parent first, so giftType, giftId and qty follow its entries in that order. qty is
     * sent as its string form, so it must be set by setParameters or setQty before this runs.
     */
    protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);

        PropertyDefinition _propDef = null;

        _propDef = new PropertyDefinition(OUT_PARAM_TYPE,
                String.class,
                this.giftType);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_ID,
                String.class,
                this.giftId);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_QTY,
                String.class,
                this.qty.toString());
        _dynaProperties.add(_propDef);

    }

    public void setGiftId(String _string) {
        this.giftId = _string;
    }

    public void setGiftType(String _string) {
        this.giftType = _string;
    }

    public String getId() {
        return "PrizeBenefit";
    }

}
