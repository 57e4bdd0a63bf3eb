/*
 * Collection of CellParameter entries keyed by each parameter's order string, which getParameter
 * finds through a CellCondition carrying the same order. The collection's own order field is set
 * from the element's order attribute by CellCollectionObjectCreationFactory and is separate from
 * the entry keys.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

public class CellCollectionHashMap extends ParameterCollectionHashMap {

	public Condition createCondition() {
		return new CellCondition();
	}

	public Parameter createParameter() {
		return new CellParameter();
	}
	
	private String order;

	public String getOrder() {
		return order;
	}

	public void setOrder(String string) {
		order = string;
	}
	
	public void addParameter(Parameter _parameter) {
		try {
			CellParameter _cellParameter = (CellParameter)_parameter;
			// A parameter that is not a CellParameter is dropped by the catch below, and another
			// CellParameter with the same order is put under the same key.
			parameterHashMap.put(_cellParameter.getOrder(), _cellParameter);
		}
		catch (ClassCastException _exception) {
		}
	}

	public Parameter getParameter(Condition _contition) {
		Parameter _parameter = null;
		try {
			CellCondition _cellCondition = (CellCondition)_contition;
			_parameter = (Parameter) parameterHashMap.get(_cellCondition.getOrder());
		}
		catch (ClassCastException _exception) {
		}	
		return _parameter;
	}
}
