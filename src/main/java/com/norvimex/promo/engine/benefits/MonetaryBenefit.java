/*
 * Base for benefits whose value is money. It rejects an empty element list, or a base amount equal
 * to zero, before any benefit is computed. It also holds the Prorater that subclasses use to split
 * a total amount among the applied elements. The prorater comes from setConfigParameters or
 * setProrater, and its name is published as the prorationMethod output parameter.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Benefit over monetary values, distributed among the applied elements
 * through a prorater.
 */
public abstract class MonetaryBenefit extends AbstractBenefit {
    private static final DecimalNumber ZERO = new DecimalNumber(0L);
    protected Prorater prorater = null;

    /**
     * A null baseAmount passes; only an empty list or a base equal to zero fails.
     */
    protected boolean isValidAppliedElements(ArrayList _list) {
        if( _list.size() == 0 ) {
            return false;
        }
        if( baseAmount != null ) {
            if( baseAmount.equals( ZERO ) ) {
                return false;
            }
        }
        return true;
    }

    public Prorater getProrater() {
        return prorater;
    }

    public void setProrater(Prorater prorater) {
        this.prorater = prorater;
    }

    protected void addParameters(ArrayList _dynaProperties,
                                    ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);

        if( prorater != null ) {
            PropertyDefinition _propDef = null;
            _propDef = new PropertyDefinition("prorationMethod",
                                              String.class,
                                              prorater.getName());
            _dynaProperties.add(_propDef);
        }

    }

    public void setConfigParameters(HashMap map){
       super.setConfigParameters(map);
       // Replaces any earlier prorater; when the key is absent the map returns null and the
       // prorater becomes null.
       prorater = (Prorater)map.get("proraterInstance");
    }

}
