/*
 * Reports a duplicated row number when putRow refuses the row's order attribute. Cell tracking is
 * cleared first, so each row starts with no cells.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class RowValidator extends ElementValidator {

	public RowValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		_context.resetCells();
		if (!_context.putRow(getAttributeValue("order", _node))) {
			_context.addError(getElementName() + ": duplicated row number");
		}
	}

	protected String getElementName() {
		return "row";
	}
}
