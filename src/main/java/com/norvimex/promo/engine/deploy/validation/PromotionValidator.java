/*
 * Validates one promotion element. It resets the per-promotion state in the ValidationContext,
 * registers the name, loads the className class and checks which child elements that kind of
 * promotion allows. Hardcoded promotions must name a UserPromotion subclass in a user-promotion
 * parameter and must carry no sets, condition, combo or benefits. Modular promotions need
 * benefits, a combo or a condition, and no tables, and ConditionXCombo promotions also need a
 * combo and must not report participants. Each failed check adds one error and returns, so only
 * the first problem is reported.
 */
package com.norvimex.promo.engine.deploy.validation;

import java.util.HashMap;

import org.w3c.dom.Node;

public class PromotionValidator extends ElementValidator {

	public PromotionValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		// Sets, tables and the set type are tracked for each promotion, so they are cleared before
		// this promotion's children are checked.
		_context.resetSets();
		_context.resetTables();
		_context.resetSetType();

		String _name = getAttributeValue("name", _node);
		// The current promotion is set before the duplicate check, so even a duplicated name
		// becomes current.
		_context.setCurrentPromotion(_name);
		if (!_context.putPromotion(_name)) {
			_context.addError(getElementName() + ": promotion duplicated");
			return;
		}

		//validate className attributte
		String _className = getAttributeValue("className", _node);
		Class _promoClass = null;
		try {
			// Class.forName loads and initializes the class, which runs its static initializers
			// during validation.
			_promoClass = Class.forName(_className);
		} catch (ClassNotFoundException e) {
			_context.addError(getElementName() + ": cannot find promotion class, className invalid");
			return;
		}

		HashMap _params;
		Class _userClass; 
		//it´s a hardcoded promotion
		if (hardcodedPromotionProxyClass.isAssignableFrom(_promoClass)) {
			//validate user-promotion parameter
			_params = this.getChildsParameterMap(_node);
			String _userClassName = (String)_params.get("user-promotion");
			if (_userClassName == null) {
				_context.addError(getElementName() + ": cannot find user-promotion parameter");
				return;
			}

			try {
				_userClass = Class.forName(_userClassName);
			} catch (ClassNotFoundException e) {
				_context.addError(getElementName() + ": cannot find user promotion class, user-promotion value invalid");
				return;
			}

			// isAssignableFrom accepts UserPromotion itself as well as any subclass or
			// implementation.
			if (!userPromotionClass.isAssignableFrom(_userClass)) {
				_context.addError(getElementName() + ": user promotion class is not derived from UserPromotion, invalid class");
				return;
			}

			//verify there are no sets defined
			Node _child = getChildElementByName("sets", _node);
			if (_child != null) {
				_context.addError(getElementName() + ": cannot use the tag sets for user defined promotions");
				return;
			}

			//verify there are no conditions defined
			_child = getChildElementByName("condition", _node);
			if (_child != null) {
				_context.addError(getElementName() + ": cannot use the tag condition for user defined promotions");
				return;
			}

			//verify there are no combos defined
			_child = getChildElementByName("combo", _node);
			if (_child != null) {
				_context.addError(getElementName() + ": cannot use the tag combo for user defined promotions");
				return;
			}

			//validate there are no benefits defined
			_child = getChildElementByName("benefits", _node);
			if (_child != null) {
				_context.addError(getElementName() + ": cannot use the tag benefits for user defined promotions");
				return;
			}


		} else if (modularPromotionClass.isAssignableFrom(_promoClass)) { //it´s a normal promotion

			//validate there are no tables defined
			Node _child = getChildElementByName("tables", _node);
			if (_child != null) {
				_context.addError(getElementName() + ": the modular promotion does not have tables tag");
				return;
			}

			_child = getChildElementByName("benefits", _node);
			if (_child == null) {
				_context.addError(getElementName() + ": missing benefits tag");
				return;
			}

			//validate there is a combo or a condition defined
			_child = getChildElementByName("combo", _node);
			// Either element is enough, so a promotion with only a condition passes here.
			boolean _combonotfound = _child == null;
			_child = getChildElementByName("condition", _node);
			boolean _conditionnotfound = _child == null;
			if (_combonotfound && _conditionnotfound) {
				_context.addError(getElementName() + ": the modular promotion must have a combo or a condition");
				return;
			}

			//validate there a combo in a ConditionXCombo promotion
			if (conditionXComboPromotionClass.isAssignableFrom(_promoClass)) {
				// Looked up again because a ConditionXCombo promotion, unlike other modular ones,
				// cannot rely on a condition alone.
				_child = getChildElementByName("combo", _node);
				boolean combonotfound = _child == null;
				if (combonotfound) {
					_context.addError(getElementName() + ": the condition x combo promotion must have a combo");
					return;
				}
				//a ConditionXCombo promotion cannot report participants
				String reportParticipants = getAttributeValue("reportParticipants", _node);
				// Boolean.valueOf is true only for the text true in any case, so a missing
				// attribute or a value like yes passes.
				if (Boolean.valueOf(reportParticipants).booleanValue()) {
					_context.addError(getElementName() + ": the condition x combo promotion could not report participants");
					return;
				}
			}
		} else { //it´s other kind of promotion
			// Reached when the class is neither a HardcodedPromotionProxy nor a ModularPromotion.
			// Because the hardcoded test runs first, a class assignable to both is treated as
			// hardcoded.
			_context.addError(getElementName() + ": unrecognized promotion class");
		}
	}

	protected String getElementName() {
		return "promotion";
	}


	private static Class hardcodedPromotionProxyClass = com.norvimex.promo.engine.hardcoded.promotion.HardcodedPromotionProxy.class;
	private static Class userPromotionClass = com.norvimex.promo.engine.hardcoded.promotion.UserPromotion.class; 
	private static Class modularPromotionClass = com.norvimex.promo.engine.promotion.ModularPromotion.class;
	private static Class conditionXComboPromotionClass = com.norvimex.promo.engine.promotion.ConditionXComboPromotion.class;
}
