/*
 * Checks parameter elements under promo-engine: the Logging parameter must have the value true or
 * false.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class ParameterValidator extends ElementValidator {

	public ParameterValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		if (isChildOf("promo-engine", _node)) {
			String _key = getAttributeValue("key", _node);
			String _value = getAttributeValue("value", _node);

			// This is an exact string match, so True or an empty value is an error. Other keys are
			// not checked here.
			if (_key.equals("Logging") && !(_value.equals("true") || _value.equals("false"))) {
				_context.addError(getElementName() + ": Logging must be a boolean value");
				return;
			}
		}
	}

	protected String getElementName() {
		return "parameter";
	}
}
