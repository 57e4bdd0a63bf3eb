/*
 * Non-monetary benefit that awards bonus points as a percentage of the base amount, where points
 * equal baseAmount times factor divided by 100. calculateBenefit hands that total to a prorater's
 * proratePoints, which builds the per-element beans, and then marks each bean as a deduction.
 * addParameters recomputes the same total for the totalpoints output. The factor, from
 * setParameters or setFactor, and baseAmount must both be set before either method runs.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class PercentBonusPointsBenefit extends NotMonetaryBenefit  {

    //////////////////////////////////////////////////////////////////////////////
    // CONSTANT STRING
    //////////////////////////////////////////////////////////////////////////////

    // Used for the init of the objects
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_FACTOR = "percent";

    // Used for the output parameters of the class
    private static final String OUT_PARAM_TYPE = "type";
    private static final String OUT_PARAM_FACTOR = "percent";
    private static final String OUT_PARAM_TOTAL_POINTS = "totalpoints";

    //////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS AND INITS METHODS
    //////////////////////////////////////////////////////////////////////////////

    private DecimalNumber factor;
    private String type;
    /**
     * Fixed to a DefaultProrater unless assigned directly, since this class offers no setter for
     * it.
     */
    protected Prorater prorater = new DefaultProrater();

    public PercentBonusPointsBenefit() {

    }

    public void setParameters(HashMap map) {
        this.type = (String) map.get(PARAM_TYPE);
        // The configured percent string becomes the factor, with a print scale of 2 for its
        // published form.
        this.factor = new DecimalNumber((String) map.get(PARAM_FACTOR));
        this.factor.setPrintScale(2L);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Benefit Methods
    //////////////////////////////////////////////////////////////////////////////

    protected void addParameters(ArrayList _dynaProperties,
                                 ArrayList _appliedElements) throws EvaluationException {

        super.addParameters(_dynaProperties, _appliedElements);
        PropertyDefinition _propDef = null;

        // Adding the type of benefit
        _propDef = new PropertyDefinition(OUT_PARAM_TYPE, String.class, type);
        _dynaProperties.add(_propDef);

        factor.setPrintScale(2L);
        // Adding the percent of points
        _propDef = new PropertyDefinition(OUT_PARAM_FACTOR, String.class, factor.toString());
        _dynaProperties.add(_propDef);

        // Adding the total number of points applied
        DecimalNumber totalPoints = calculatePoints();
        _propDef = new PropertyDefinition(OUT_PARAM_TOTAL_POINTS, String.class, totalPoints.toString());
        _dynaProperties.add(_propDef);
    }

    protected DecimalNumber calculatePoints( ) {

        // Example: baseAmount 250 and factor 4 give 250 × (4 / 100) = 10 points. Both operands are
        // wrapped in new DecimalNumber instances before mul and div.
        DecimalNumber totalPointsAux = new DecimalNumber(baseAmount).mul(
            new DecimalNumber(factor).div(100L));

        totalPointsAux.setPrintScale(2L);
        return totalPointsAux;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Accesor Methods
    //////////////////////////////////////////////////////////////////////////////

    // factor --------------------------------------------------------------
    public void setFactor( DecimalNumber _bonusPoints ) {
        this.factor = _bonusPoints;
    }

    // type --------------------------------------------------------------
    public void setType( String _type ) {
        this.type = _type;
    }

    public String getId() {
        return "PercentBonusPointsBenefit";
    }

    protected ArrayList calculateBenefit(ArrayList appliedElements, ArrayList forwardBean) {

        // totalAmount is the baseAmount field itself, not a copy, so the print scale set next
        // applies to baseAmount.
        DecimalNumber totalAmount = baseAmount;

        totalAmount.setPrintScale(2L);
        DecimalNumber totalPoints = new DecimalNumber(totalAmount).mul(
            new DecimalNumber(factor).div(100L));

        totalPoints.setPrintScale(2L);
        // The prorater builds the per-element beans from the point total and the base amount; this
        // class only marks each one as a deduction.
        ArrayList result = prorater.proratePoints(appliedElements, totalPoints, totalAmount, this);
        int sizeResult = result.size();
        for( int idx1 = 0; idx1 < sizeResult; idx1++ ) {
            MonetaryBenefitBean monetaryBean = (MonetaryBenefitBean)result.get(idx1);
            monetaryBean.setMonetaryBenefitType("deduction");
        }

        return result;
     }

    

}
