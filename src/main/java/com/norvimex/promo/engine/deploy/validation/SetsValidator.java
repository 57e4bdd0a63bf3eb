package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

/**
 * Verify coherence within the sets element.
 */
public class SetsValidator extends ElementValidator {

  /**
   * Validates the sets structure for a promotion.
   * @param factory
   */
  public SetsValidator(ElementValidatorFactory factory) {
    super(factory);
  }
  
  /**
   * The sets element itself carries no rules. Each set checks its own name uniqueness through the
   * shared context.
   */
  protected void validate(ValidationContext _context, Node _node) {
  }
  
  /**
   * @return the name of the "sets" element
   */
  protected String getElementName() {
    return "sets";
  }

}
