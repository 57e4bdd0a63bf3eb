/*
 * Maps XML element names to the validator objects that check them during semantic validation of a
 * promo-engine document. initialize fills the map with a built-in validator for each known
 * element, and each validator is given this factory so it can reach the shared DefinitionsManager
 * and SessionLayerManager. initialize then adds custom validator classes named in validatorsList.
 * Callers look validators up by element name. Set the managers and validatorsList before
 * initialize, because custom classes are read only there and the map stays null until it runs.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ElementValidatorFactory {
	/**
	 * This is a plain map lookup. An element name with no registered validator yields null, and so
	 * does any call made before initialize.
	 */
	public ElementValidator getElementValidator(String _elementName) {
		return (ElementValidator) validators.get(_elementName);
	}

	public void initialize() {
		// Each call replaces the whole map, so a second initialize discards earlier entries and
		// builds new validator instances.
		validators = new HashMap();

		validators.put("promo-engine", new PromoEngineValidator(this));
		validators.put("parameter", new ParameterValidator(this));

		validators.put("promotions", new PromotionsValidator(this));
		validators.put("promotion", new PromotionValidator(this));

		validators.put("tables", new TablesValidator(this));
		validators.put("table", new TableValidator(this));
		validators.put("row", new RowValidator(this));
		validators.put("cell", new CellValidator(this));

		validators.put("sets", new SetsValidator(this));
		validators.put("set", new SetValidator(this));

		validators.put("condition", new ConditionValidator(this));

		validators.put("combo", new ComboValidator(this));
		validators.put("combo-component", new ComboComponentValidator(this));
		validators.put("benefits", new BenefitsValidator(this));
		validators.put("benefit", new BenefitValidator(this));
		validators.put("applied-elements", new AppliedElementsValidator(this));

		validators.put("use-set", new UseSetValidator(this));

		validators.put("evaluation-algorithm", new EvaluationAlgorithmValidator(this));
		validators.put("step", new StepValidator(this));

		validators.put("function", new FunctionValidator(this)); 
		validators.put("promotion-usage", new PromotionUsageValidator(this)); 

		// custom validators are built reflectively and need a constructor taking this factory
		if (validatorsList != null) {
			Iterator iter = validatorsList.iterator();
			while (iter.hasNext()) {
				String validatorClassName = (String) iter.next();
				// Each class name is handled in its own try, so a failure is logged and the loop
				// moves on to the next name. A class that loads but is not an ElementValidator
				// fails the cast and lands in the generic catch.
				try {
					Class validatorClass = Class.forName(validatorClassName);
					// Only a public constructor with exactly one ElementValidatorFactory parameter
					// is found. A class with only a no-argument constructor ends in the
					// NoSuchMethodException branch.
					Constructor validatorConstructor = validatorClass
							.getConstructor(new Class[] { com.norvimex.promo.engine.deploy.validation.ElementValidatorFactory.class });
					ElementValidator validator = (ElementValidator) validatorConstructor.newInstance(new Object[] { this });
					String elementName = validator.getElementName();
					// A null or blank name leaves the validator out of the map. A custom name
					// equal to a built-in key, such as row, replaces the built-in entry because it
					// is put afterwards.
					if (elementName != null && !elementName.trim().equals("")) {
						logger.info("ElementValidatorFactory:: Adding custom validator for "+elementName+" with classname="+validatorClass);
						validators.put(elementName, validator);
					} else
						logger.error("ElementValidatorFactory:: Error adding custom validator for unknown name and classname="+validator.getClass().getName());
				} catch (ClassNotFoundException e) {
					logger.error("Validator class doesn't exist: " + validatorClassName);
				} catch (NoSuchMethodException e) {
					logger.error("Validator constructor must receive a ElementValidatorFactory instance. Class "
							+ validatorClassName);
				} catch (InstantiationException e) {
				  logger.error("Couldn't instantiate " + validatorClassName);
				} catch (Exception e) {
					logger.error("Unknown error adding custom validator: " + validatorClassName, e);
				}
			}
		}
	}

	public HashMap getValidators() {
		return validators;
	}

	public Collection getValidatorsList() {
		return validatorsList;
	}

	public void setValidatorsList(Collection validatorsList) {
		this.validatorsList = validatorsList;
	}

	public DefinitionsManager getDefinitionsManager() {
		return definitionsManager;
	}

	public void setDefinitionsManager(DefinitionsManager definitionsManager) {
		this.definitionsManager = definitionsManager;
	}

	public SessionLayerManager getSessionLayerManager() {
		return sessionLayerManager;
	}

	public void setSessionLayerManager(SessionLayerManager sessionLayerManager) {
		this.sessionLayerManager = sessionLayerManager;
	}

	private DefinitionsManager definitionsManager = null;
  private SessionLayerManager sessionLayerManager = null;

	protected static final Logger logger = Logger.getLogger(ElementValidatorFactory.class);
	protected HashMap validators = null;

	/**
	 * Class names, as String, of extra ElementValidator subclasses. Only initialize reads them.
	 */
	public Collection validatorsList = null;
}
