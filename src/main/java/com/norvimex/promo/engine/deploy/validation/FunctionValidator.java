/*
 * Checks that a function element names either a function known to the DefinitionsManager or the
 * built-in SIMPLE, and that SIMPLE has exactly one child, a promotion-usage.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;

import org.w3c.dom.Node;

public class FunctionValidator extends ElementValidator {

	public FunctionValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
	  DefinitionsManager definitionsManager = factory.getDefinitionsManager();
		String _name = getAttributeValue("name", _node);
		if (!definitionsManager.existFunction(_name) && !_name.equals("SIMPLE")) {
			_context.addError(getElementName() + ": function not found");
			return;
		}
		else if (_name.equals("SIMPLE") && (childCount(_node) != 1 || getChildElementByName("promotion-usage", _node) ==  null)) {
			_context.addError(getElementName() + ": invalid childs for SIMPLE function");
			return;
		}
	}
	
	protected String getElementName() {
		return "function";
	}
}
