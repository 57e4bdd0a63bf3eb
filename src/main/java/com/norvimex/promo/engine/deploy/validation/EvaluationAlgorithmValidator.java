/*
 * Clears the context's current promotion when the evaluation-algorithm element is checked, so
 * elements checked afterwards are not tied to the last promotion seen.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class EvaluationAlgorithmValidator extends ElementValidator {

	public EvaluationAlgorithmValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		_context.setCurrentPromotion(null);
	}

	protected String getElementName() {
		return "evaluation-algorithm";
	}
}
