package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * One definition of the engine: a name and the class that implements it (a condition, set,
 * function, benefit, proration method or order criteria). Order criteria also say whether they
 * apply by combo.
 */
public class ClauseParameter extends Parameter {

	private String name = null;
	private String classname = null;
	private String byCombo = null;

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String _classname) {
		classname = _classname;
	}

	public String getByCombo() {
		return byCombo;
	}

	public void setByCombo(String _byCombo) {
		byCombo = _byCombo;
	}
}
