/*
 * Runs semantic validation with a WizardValidationContext. It takes the factory's validator for
 * the root element's node name, validates the root's children against that context, and returns
 * the errors the context collected.
 */
package com.norvimex.promo.engine.wizard.deploy.validation;

import com.norvimex.promo.engine.deploy.validation.ElementValidator;
import com.norvimex.promo.engine.deploy.validation.PromoEngineParser;

import java.util.List;

import org.w3c.dom.Document;

public class WizardPromoEngineParser extends PromoEngineParser {

	protected List validateSemantic(Document document) {

		WizardValidationContext validationContext = new WizardValidationContext();

		ElementValidator validator = getElementValidatorFactory()
				.getElementValidator(document.getDocumentElement().getNodeName());
		validator.validateChilds(validationContext, document.getDocumentElement());

		return validationContext.getErrors();

	}

}
