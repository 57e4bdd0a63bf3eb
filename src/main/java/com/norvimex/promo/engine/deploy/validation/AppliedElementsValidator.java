/*
 * Names applied-elements as its element and runs no checks of its own, so such an element adds no
 * errors here.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class AppliedElementsValidator extends ElementValidator
{
    public AppliedElementsValidator(ElementValidatorFactory factory)
    {
        super(factory);
    }

    protected String getElementName()
    {
        return "applied-elements";
    }

    protected void validate(
            ValidationContext _context,
            Node _node)
    {
    }

}
