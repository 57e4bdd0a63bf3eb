package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

import java.util.Iterator;

public class ComboComponentCollectionHashMap extends ParameterCollectionHashMap {
	
	/**
	 * Next key for addParameter. It only increases, giving 0, 1, 2 in insertion order.
	 */
	private int seq = 0;

	private String limit = null;

	public void setLimit(String string) {
		this.limit = string;
	}

	// Components are keyed by insertion sequence, not by their id
	public void addParameter(Parameter _parameter) {
		try {
			ComboComponentParameter _comboParameter = (ComboComponentParameter)_parameter;
			// Identical components are all kept because the key is the sequence. Other parameter
			// types are dropped and use up no number.
			this.parameterHashMap.put(new Integer(this.seq++), _comboParameter);
		}
		catch (ClassCastException _exception) {
		}

	}

	public Parameter createParameter() {
		return new ComboComponentParameter();
	}

	public Parameter getParameter(Condition _contition) {
		Parameter _parameter = null;
		try {
			ComboComponentCondition _condition = (ComboComponentCondition)_contition;
			// The keys are sequence numbers, so the first component with the condition's id is
			// returned. Stays null when the condition is not a ComboComponentCondition or when no
			// component has its id.
			Iterator _iterator = this.parameterHashMap.values().iterator();
			while (_parameter == null && _iterator.hasNext()) {
				ComboComponentParameter _candidate = (ComboComponentParameter) _iterator.next();
				if (_candidate.getId().equals(_condition.getId())) {
					_parameter = _candidate;
				}
			}
		}
		catch (ClassCastException _exception) {
		}	
		return _parameter;
	}

	public Condition createCondition() {
		return new ComboComponentCondition();
	}
	
	public String getLimit() {
		return this.limit;
	}
}
