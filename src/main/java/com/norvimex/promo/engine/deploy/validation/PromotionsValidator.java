/*
 * Validator registered for the promotions container element. Its validate adds no checks of its
 * own.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class PromotionsValidator extends ElementValidator {

	public PromotionsValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
	}

	protected String getElementName() {
		return "promotions";
	}
}
