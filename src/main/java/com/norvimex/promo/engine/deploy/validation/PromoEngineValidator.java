/*
 * Checks the root promo-engine element. Both dates must be present and parse with dateTimeFormat,
 * start-date must come strictly before end-date, and the Logging, LogConfigurationFile and
 * LogConfigurationCategory parameters must exist. Each failed check returns at once, so at most
 * one error is added for the element.
 */
package com.norvimex.promo.engine.deploy.validation;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Node;

public class PromoEngineValidator extends ElementValidator {

	public PromoEngineValidator(ElementValidatorFactory factory) {
		super(factory);
	}

	protected void validate(ValidationContext _context, Node _node) {
		String _endDateString = getAttributeValue("end-date", _node);
		if (_endDateString == null) {
			_context.addError(getElementName() + ": end-date attribute not found");
			return;
		}

		Date _endDate = null;
		try {
			_endDate = dateTimeFormat.parse(_endDateString);
		} catch (ParseException e) {
			_context.addError(getElementName() + ": invalid end-date format");
			return;
		}

		String _startDateString = getAttributeValue("start-date", _node);
		if (_startDateString == null) {
			_context.addError(getElementName() + ": start-date attribute not found");
			return;
		}

		Date _startDate = null;
		try {
			_startDate = dateTimeFormat.parse(_startDateString);
		} catch (ParseException e) {
			_context.addError(getElementName() + ": invalid start-date format");
			return;
		}

		// before is strict, so equal start and end dates are rejected.
		if (!_startDate.before(_endDate)) {
			_context.addError(getElementName() + ": start-date must be before end-date");
			return;
		}

		// Only the presence of these parameters is checked here. ParameterValidator checks the
		// Logging value.
		HashMap _parameters = getChildsParameterMap(_node);

		if (_parameters.get("Logging") == null) {
			_context.addError(getElementName() + ": missing parameter Logging");
			return;
		}
		if (_parameters.get("LogConfigurationFile") == null) {
			_context.addError(getElementName() + ": missing parameter LogConfigurationFile");
			return;
		}
		if (_parameters.get("LogConfigurationCategory") == null) {
			_context.addError(getElementName() + ": missing parameter LogConfigurationCategory");
			return;
		}
	}

	protected String getElementName() {
		return "promo-engine";
	}
}
