package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class StepValidator extends ElementValidator {

  /**
   *  Validates the step structure of a table
   * @param factory
   */
  public StepValidator(ElementValidatorFactory factory) {
    super(factory);
  }
  
  /**
   * no validation is required for "step" element just for its children
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#validate(com.norvimex.promo.engine.deploy.validation.ValidationContext, org.w3c.dom.Node)
   */
  protected void validate(ValidationContext _context, Node _node) {}
  
  /**
   * @return null
   */
  protected String getElementName() {
    // Returns null instead of a tag name. validate never adds an error, so no message is built
    // from it.
    return null;
  }

}
