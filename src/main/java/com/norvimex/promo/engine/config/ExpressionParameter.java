/*
 * Holds one expression's name and constraint string; ExpressionParameterCollectionHashMap stores
 * it under the name, so the name should be set before it is added.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * ExpressionParameter represents one expression in the map of promotion expressions.
 * 
 * 
 */
public class ExpressionParameter extends Parameter {

	private String name = null;
	/**
	 * Constraint text is kept as given; nothing here parses it.
	 */
	private String constraint = null;
	
	
	public String getConstraint() {
		return constraint;
	}

	
	public String getName() {
		return name;
	}

	
	public void setConstraint(String _constraint) {
		constraint = _constraint;
	}
	
	
	public void setName(String _name) {
		name = _name;
	}
}
