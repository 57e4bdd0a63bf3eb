/*
 * A non-monetary benefit that takes a type and a multiplying factor from its parameter map and
 * publishes both, with the factor printed to two decimals, after the superclass output properties.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class FactorBonusPointsBenefit extends NotMonetaryBenefit {
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_FACTOR = "factor";
	private static final String OUT_PARAM_TYPE = "type";
	private static final String OUT_PARAM_FACTOR = "factor";
	private DecimalNumber factor;
	private String type;

	public void setParameters(HashMap map) {
		type = (String) map.get(PARAM_TYPE);
		// The factor arrives as a string and is parsed into a DecimalNumber.
		factor = new DecimalNumber((String) map.get(PARAM_FACTOR));
	}
	
	protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {
		super.addParameters(_dynaProperties, _appliedElements);

		PropertyDefinition _propDef = null;
		_propDef = new PropertyDefinition(OUT_PARAM_TYPE, String.class, type);
		_dynaProperties.add(_propDef);
		// Sets two-decimal printing on the stored factor itself, not on a copy.
		factor.setPrintScale(2);
		_propDef = new PropertyDefinition(OUT_PARAM_FACTOR, String.class, factor.toString());
		_dynaProperties.add(_propDef);
	}

	public void setFactor(DecimalNumber _factor) {
		this.factor = _factor;
	}

	public void setType(String _type) {
		this.type = _type;
	}

	public String getId() {
		return "FactorBonusPointsBenefit";
	}
}
