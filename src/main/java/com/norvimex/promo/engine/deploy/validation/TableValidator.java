/*
 * Checks a "table" element by registering its name in the shared ValidationContext and reporting a
 * name already used by another table.
 */
package com.norvimex.promo.engine.deploy.validation;

import org.w3c.dom.Node;

public class TableValidator extends ElementValidator {

  /**
   *  Validates the structure of a table
   * @param factory
   */
  public TableValidator(ElementValidatorFactory factory) {
    super(factory);
  }
  
  protected void validate(ValidationContext _context, Node _node) {
    String _name = getAttributeValue("name", _node);    
    // Clearing the row names here means a row name used in an earlier table is not reported as a
    // duplicate.
    _context.resetRows();
    if (!_context.putTable(_name)) {
      _context.addError(getElementName() + ": the table name " + _name + " is duplicated");
    }
  }
  
  /* (non-Javadoc)
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#getElementName()
   */
  protected String getElementName() {
    return "table";
  }

}
