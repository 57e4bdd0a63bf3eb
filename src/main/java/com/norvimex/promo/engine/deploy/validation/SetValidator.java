/*
 * Validates one "set" element of the promotion XML and records what it learns in the shared
 * ValidationContext. First it checks naming: a set under "sets" must have a name that is new to
 * the context, and a set nested inside another "set" must have no name. It then resolves the
 * "type" attribute to a class name through DefinitionsManager, loads that class, and applies the
 * rules for its kind: simple set, composite set, or anti-equivalence set. The first broken rule
 * adds one error and returns. Only a named set that passes every check has its type stored with
 * putSetType.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.elementsets.AntiEquivalenceSet;
import com.norvimex.promo.engine.elementsets.CompositeSet;
import com.norvimex.promo.engine.elementsets.SimpleSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetValidator extends ElementValidator {

	private SessionLayerManager sessionLayerManager;

	private DefinitionsManager definitionsManager;
  
  /**
   * Both managers are fetched once here and reused by every validate call on this instance.
   */
  public SetValidator(ElementValidatorFactory factory) {
    super(factory);
    this.sessionLayerManager = factory.getSessionLayerManager();
    this.definitionsManager = factory.getDefinitionsManager();
  }
  
	/**
	 * Mutable holder shared across the recursion of isRecursiveTypeOk, so the first simple-set
	 * type found at any depth is seen by later siblings and deeper calls. The empty string means
	 * no type has been seen yet.
	 */
	class StringParameter {

		String value = null;

		public StringParameter(String _value) {
			this.value = _value;
		}
		
		public String getValue() {
			return this.value;
		}
		
		public void setValue(String string) {
			this.value = string;
		}
	}
  
  /**
   * Returns null instead of throwing, so isRecursiveTypeOk accepts a node whose class cannot be
   * loaded.
   */
  private Class getClass(String _name) {
  	try {
	  	Class _newClass = Class.forName(_name);
	  	return _newClass;
  	}
  	catch (ClassNotFoundException e) {
  		return null;
  	}
  }
  
  /**
   * Walks a set subtree depth first and returns false when two simple sets in it have different
   * types. For example, a composite whose leaves are A, A, B sets the holder to "A" at the first
   * leaf, matches it at the second and fails at the third. Composite and anti-equivalence nodes
   * recurse into their element children; a simple set compares against the holder and stops.
   */
  private boolean isRecursiveTypeOk(Node _node, StringParameter _type, ValidationContext _context) {
    NodeList _list = _node.getChildNodes();
		String _subType = null;
		Node _tempNode = null;

		_subType = this.getAttributeValue("type", _node);
		String _subTypeClass = null;
		
		if (_subType != null) {
			_subTypeClass = this.definitionsManager.getElementSetClassName(_subType);	
		}
		
		Class _classType = null;
		
		if (_subTypeClass != null) {
			_classType = this.getClass(_subTypeClass);
			if (_classType != null) {
				if (SimpleSet.class.isAssignableFrom(_classType)) {
					// The first simple set reached fixes the expected type for the rest of the
					// walk.
					if (_type.getValue().equals("")) {
						_type.setValue(_subType);
					}
					else if (!_type.getValue().equals(_subType)) {
						return false;
					}
					return true;
				}
	
				// every element child of a composite set must resolve to the same simple set type
				for (int _idx = 0; _idx < _list.getLength(); _idx++) {
					_tempNode = _list.item(_idx);
					// Only element nodes have attributes in DOM, so text and whitespace nodes are
					// skipped here.
					if (_tempNode.getAttributes() != null) {
						if (CompositeSet.class.isAssignableFrom(_classType)) {
							if (!this.isRecursiveTypeOk(_tempNode, _type, _context)) {
								return false;
							}
						}
						else if (AntiEquivalenceSet.class.isAssignableFrom(_classType)) {
							if (!this.isRecursiveTypeOk(_tempNode, _type, _context)) {
								return false;
							}
						}
					}
				}
			}
		}
		// A node with no type attribute, an undefined type or an unloadable class falls through to
		// here and is accepted.
		return true;
  }
  
  
  /* (non-Javadoc)
   * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#validate(com.norvimex.promo.engine.deploy.validation.ValidationContext, org.w3c.dom.Node)
   */
  protected void validate(ValidationContext _context, Node _node) {
  	String _name = this.getAttributeValue("name", _node);

		// A named top-level set is registered right away, so a second set with the same name fails
		// in putSet.
		if (this.isChildOf("sets", _node)) {
			if (_name == null) {
				_context.addError(this.getElementName() + ": the set must have a name");
				return;
			}
			else {
				if (! _context.putSet(_name)) {
					_context.addError(this.getElementName() + ": duplicated set name detected");
					return;
				}
			}
		}

		// Nested sets must be anonymous; only the outermost set carries the name.
		if (this.isChildOf("set", _node)) {
			if (_name != null) {
				_context.addError(this.getElementName() + ": multiple names detected at the same set");
				return;
			}
		}

//		type attribute must exist and be valid
		String _type = this.getAttributeValue("type", _node);
		
		if (_type == null) {
			_context.addError(this.getElementName() + ": the set must have a type");
			return;
		}
		else {
			String _typeClassName = null;
			// A null here means the type is not listed in the definitions.
			_typeClassName = this.definitionsManager.getElementSetClassName(_type);
			if (_typeClassName == null) {
				_context.addError(this.getElementName() + ": invalid set type");
				return;
			}
			else {
				String _attribute = this.getAttributeValue("attribute", _node);
				String _value = this.getAttributeValue("value", _node);
				String _comparator = this.getAttributeValue("comparator", _node);
				String _inequivAttribute = this.getAttributeValue("inequivAttribute", _node);
				String _orderCriteria = this.getAttributeValue("orderCriteria", _node);

				Class _classType = null;

				// The definitions may name a class that is not on the classpath; that case is
				// reported separately from an unknown type.
				try {
					_classType = Class.forName(_typeClassName);
				} catch (ClassNotFoundException e) {
          _context.addError(this.getElementName() + ": invalid set type class, check the definitions file");
          return;
        }

				if (SimpleSet.class.isAssignableFrom(_classType)) {
//					a simple set cannot have order criteria, and its attribute and value must be valid
					if (_orderCriteria != null) {
						_context.addError(this.getElementName() + ": a simple set does not have order criteria");
						return;
					}
					if (_inequivAttribute != null) {
						_context.addError(this.getElementName() + ": a simple set does not have an inequivalence attribute");
						return;
					}
					// The attribute and value must come together. The comparator then needs both,
					// and only the four comparator constants below are accepted.
					if ( (_attribute != null && _value == null ) ||
					     (_attribute == null && _value != null ) ) {
						_context.addError(this.getElementName() + ": comparable attribute and value depends on each other");
            return;
					}
					if ( _comparator != null && ( _attribute == null || _value == null ) ) {
            _context.addError(this.getElementName() + ": comparator needs comparable attribute and value to be present");
            return;
					}
          if (_attribute != null) {
            // The attribute is looked up on the set's own type, and the value must be well formed
            // for that attribute's class.
            Class _attributeClass = this.sessionLayerManager.getAttributeClass(_type, _attribute);
            if (_attributeClass == null) {
              _context.addError(this.getElementName() + ": unable to find attribute class");
              return;
            } else {
              if (!this.sessionLayerManager.isAttributeWellFormed(_attributeClass, _value)) {
                _context.addError(this.getElementName() + ": cannot assign value to attribute");
                return;
              }
            }
          }
          if (_comparator != null) {
						if (! (SetValidator.ATTR_VALUE_COMPARATOR_TYPE_GREATERTHAN.equals(_comparator) ||
									 SetValidator.ATTR_VALUE_COMPARATOR_TYPE_LESSTHAN.equals(_comparator) ||
									 SetValidator.ATTR_VALUE_COMPARATOR_TYPE_INTO.equals(_comparator)     ||
									 SetValidator.ATTR_VALUE_COMPARATOR_TYPE_DISTINCT.equals(_comparator)) ) {
              _context.addError(this.getElementName() + ": invalid comparator");
              return;
						}
					}
          if (childCount(_node) > 0) {
            _context.addError(this.getElementName() + ": simple set cannot have child elements");
            return;
          }
				}

//				checking child elements of composite set
				if (CompositeSet.class.isAssignableFrom(_classType) &&
				   !AntiEquivalenceSet.class.isAssignableFrom(_classType)) {
					if (_attribute != null || _value != null || _comparator != null || _orderCriteria != null || _inequivAttribute != null) {
						_context.addError(this.getElementName() + ": a composite set can only have a name and a type");
						return;
					}

					if ( 0 == this.childCount(_node) ) {
						_context.addError(this.getElementName() + ": composite sets must have child elements");
						return;
					}
					else {
						try {
							// A fresh empty holder starts the walk at this node. Any exception
							// thrown during the walk is reported with the same message as a type
							// mismatch.
							if (!this.isRecursiveTypeOk(_node, new StringParameter(""), _context)) {
								_context.addError(this.getElementName() + ": the child elements must be of the same type");
								return;
							}
						}
						catch (Exception e) {
							_context.addError(this.getElementName() + ": the child elements must be of the same type");
							return;
						}
					}
				}

//				inequivalence set checking
				if (AntiEquivalenceSet.class.isAssignableFrom(_classType)) {
					if (_attribute != null || _value != null || _comparator != null) {
						_context.addError(this.getElementName() + ": wrong attributes por inequivalence");
						return;
					}
					if (_orderCriteria != null && ! this.definitionsManager.existOrderCriteria(_orderCriteria)) {
						_context.addError(this.getElementName() + ": invalid order criteria");
						return;
					}
					if (_inequivAttribute == null) {
						_context.addError(this.getElementName() + ": inequivalence set must have an inequivalence attribute");
						return;
					}
					// Exactly one child is required, because the inequivalence attribute is
					// resolved against the type of that single child set.
					if (1 != this.childCount(_node)) {
						_context.addError(this.getElementName() + ": inequivalence set must have one child element");
						return;
					}

					Node _childSet = this.getChildElementByName("set", _node);
					String _childType = this.getAttributeValue("type", _childSet);
					// The attribute class comes from the child's type, not from this set's type.
					Class _inequivClass = this.sessionLayerManager.getAttributeClass(_childType, _inequivAttribute);
					
					if (_inequivClass == null) {
						_context.addError(this.getElementName() + ": inequivalence attribute class not found");
						return;
					}
				}
			}
		}

//		the set name and its type are stored in the context

		if (_name != null) {
			// The stored value comes from getSetType on the node, which is what UseSetValidator
			// later reads back through getSetType(name).
			String _tempType = this.getSetType(_node);
			if (_type != null) {
				_context.putSetType(_name, _tempType);
			}
		}
  }
  
	/* (non-Javadoc)
	 * @see com.norvimex.promo.engine.deploy.validation.ElementValidator#getElementName()
	 */
	protected String getElementName() {
		// Used as the prefix of every error message this validator adds.
		return "set";
	}
	
	/**
	 * These are the only comparator values a simple set accepts; matching is case-sensitive
	 * through equals.
	 */
	private static final String ATTR_VALUE_COMPARATOR_TYPE_GREATERTHAN = "GreaterThan";
	private static final String ATTR_VALUE_COMPARATOR_TYPE_LESSTHAN = "LessThan";
	private static final String ATTR_VALUE_COMPARATOR_TYPE_INTO = "Into";
	private static final String ATTR_VALUE_COMPARATOR_TYPE_DISTINCT = "Distinct";
	
}
