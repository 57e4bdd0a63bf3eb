/*
 * Adds a name-to-type registry to validation. The first check of a name with a non-null type
 * records that type, and later checks of that name pass only when the type is the same.
 */
package com.norvimex.promo.engine.wizard.deploy.validation;

import com.norvimex.promo.engine.deploy.validation.ValidationContext;

import java.util.HashMap;
import java.util.Map;

public class WizardValidationContext extends ValidationContext {

	protected Map variables;
	
	public WizardValidationContext() {
		variables = new HashMap();
	}

	public boolean isValidVariable(final String name, final String type) {

		boolean isValid = true;

		if (name != null) {
			if (variables.containsKey(name)) {
				// A null type for a name that is already recorded yields false. A null name is
				// always valid and is never recorded.
				isValid = ((String) variables.get(name)).equals(type);
			} else if (type != null) {
				variables.put(name, type);
			}
		}

		return isValid;

	}

}
