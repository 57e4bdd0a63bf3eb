/*
 * Rejects a promotion-usage whose name is not in the context's promotion registry.
 * PromotionValidator fills that registry through putPromotion, so the outcome depends on which
 * promotions were visited earlier.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class PromotionUsageValidator extends ElementValidator {

	public PromotionUsageValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		String _name = getAttributeValue("name", _node);
		if (!_context.existPromotion(_name)) {
			_context.addError(getElementName() + ": promotion \"" + _name + "\"" + "not declared");
			return;
		}
	}
	
	protected String getElementName() {
		return "promotion-usage";
	}
}
