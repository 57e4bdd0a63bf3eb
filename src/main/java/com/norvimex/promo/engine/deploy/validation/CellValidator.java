/*
 * Ensures each cell's order attribute is unique across the validation context, which records the
 * values it has seen through putCell.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class CellValidator extends ElementValidator
{
    public CellValidator(ElementValidatorFactory factory)
    {
        super(factory);
    }

    protected String getElementName()
    {
        return "cell";
    }

    protected void validate(
            ValidationContext _context,
            Node _node)
    {
        String _order = getAttributeValue("order", _node);

        // number of the cell must be unique
        if ( !_context.putCell(_order) )
        {
            // Reached when putCell returns false, for example a second cell with order 3. The
            // error is recorded, but this validator does not stop anything else.
            _context.addError(getElementName() + ": duplicated cell number");
        }
    }

}
