/*
 * Validating a combo element only clears the context's combo-component keys, so
 * ComboComponentValidator detects duplicates within each combo.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class ComboValidator extends ElementValidator 
{
	public ComboValidator( ElementValidatorFactory _factory )
	{
		super( _factory );
	}

	protected void validate( ValidationContext _context, Node _node )
	{
		_context.resetComboComponents();
	}
	
	protected String getElementName()
	{
		return "combo";
	}
}
