/*
 * Names benefits as its element and performs no checks itself, so such an element contributes no
 * errors here.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class BenefitsValidator extends ElementValidator
{
    public BenefitsValidator(ElementValidatorFactory factory)
    {
        super(factory);
    }

    protected String getElementName()
    {
        return "benefits";
    }

    protected void validate(
            ValidationContext _context,
            Node _node)
    {
    }

}
