package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

/**
 * No rules apply to the tables element itself. Duplicate table names are caught per table by
 * TableValidator.
 */
public class TablesValidator extends ElementValidator {

  /**
   * Validates the tables structure of a promotion
   * @param factory
   */
  public TablesValidator(ElementValidatorFactory factory) {
    super(factory);
  }
  
  /**
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#validate(com.norvimex.promo.engine.deploy.validation.ValidationContext, org.w3c.dom.Node)
   */
  protected void validate(ValidationContext _context, Node _node) {
  }

  /**
   * @return the name of the "tables" element
   */
  protected String getElementName() {
    return "tables";
  }

}
