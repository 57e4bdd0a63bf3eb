package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;

import org.w3c.dom.Node;

/**
 * Checks a reference to a set. The named set must have been registered earlier in the same
 * context, and its optional attribute limit must fit the set's type.
 */
public class UseSetValidator extends ElementValidator {
  
  /**
   * Validates the use-set element for a promotion
   * @param factory
   */
  public UseSetValidator(ElementValidatorFactory factory) {
    super(factory);
  }
  
  /* (non-Javadoc)
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#validate(com.norvimex.promo.engine.deploy.validation.ValidationContext, org.w3c.dom.Node)
   */
  protected void validate(ValidationContext _context, Node _node) {
    
    SessionLayerManager sessionLayerManager = this.factory.getSessionLayerManager();
    DefinitionsManager definitionsManager = this.factory.getDefinitionsManager();
    
//    The named set must be contained in the promotion context.
    String _name = this.getAttributeValue("name", _node);
    String _attribute = this.getAttributeValue("attribute", _node);
    String _max = this.getAttributeValue("max", _node);
    // This element spells the attribute order-criteria, while set uses orderCriteria.
    String _orderCriteria = this.getAttributeValue("order-criteria", _node);
    
    // The set must already be registered, so it has to be validated before any use-set that names
    // it.
    if (_context.existSet(_name)) {
      
        /* The attribute can exist or not. However, if the attribute is filled then the maximum also 
         *          must exist or viceversa. 
         */ 
      if ( (_attribute != null && _max == null) ||
           (_attribute == null && _max != null) ) {
            _context.addError(this.getElementName() + ": attribute and max parameters are dependent on each other");
            return;
          
      }
      /*
       * If present, the order-criteria value must be defined
       * in the definitions
      */
      if (_orderCriteria != null && ! definitionsManager.existOrderCriteria(_orderCriteria)) {
        _context.addError(this.getElementName() + ": order criteria does not exist");
        return;
      }
      
      if (_attribute != null) {
        // This is the type recorded by SetValidator under the set name. The max value must be well
        // formed for the attribute's class in that type.
        String _type = _context.getSetType(_name);

        Class _attribClass = null;
        _attribClass = sessionLayerManager.getAttributeClass(_type, _attribute);
        
        if (_attribClass == null) {
          _context.addError(this.getElementName() + ": invalid attribute");
          return;
        }
        if (!sessionLayerManager.isAttributeWellFormed(_attribClass, _max)) {
          _context.addError(this.getElementName() + ": invalid max value");
          return;
        }
      }
    }
    else {
      _context.addError( this.getElementName() + ": set not found");
      return;
    }
  }
  
  /* (non-Javadoc)
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#getElementName()
   */
  protected String getElementName() {
    return "use-set";
  }
}
