package com.norvimex.promo.engine.deploy.loader;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationAbstractFactory;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.DigesterConfigurable;
import ar.com.retailsolutions.common.configuration.DigesterConfigurationAbstractFactory;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.fwk.util.io.FileUtilities;

import java.io.File;

/**
 * This class is intended to manage the definition repository of the PromoEngine.
 * It caches the definitions condition so that lookups are made against it.
 */
public final class DefinitionsManager {
	/**
	 * Null until initialize() succeeds. Every lookup below dereferences it, so a lookup made
	 * before initialization throws NullPointerException.
	 */
	private Condition definitionsCondition = null;
	private String promoEngineDefinitionsFileName;
	private String promoEngineDefinitionsRulesFileName;
	
	/**
	 * Initializes the DefinitionsManager, loading the xml definitions file
	 * according to the specified rules until a condition is created
	 */
	public void initialize() throws ConfigurationException {
		try {
			// Both file name setters must be called before this point; the names go straight to
			// FileUtilities without a null check.
			File engineDefinitionsFile = FileUtilities.getFrameworkRelativePath(promoEngineDefinitionsFileName);
			File definitionsRulesFile = FileUtilities.getFrameworkRelativePath(promoEngineDefinitionsRulesFileName);
			
			DigesterConfigurable definitionsConfigurable = new DigesterConfigurable(engineDefinitionsFile, definitionsRulesFile);
			ConfigurationAbstractFactory definitionsConfigurationAbstractFactory = new DigesterConfigurationAbstractFactory();
			Configuration definitionsConfiguration = definitionsConfigurationAbstractFactory.createConfiguration();
			definitionsConfiguration.setConfigurationAbstractFactory(definitionsConfigurationAbstractFactory);
			definitionsConfiguration.setConfigurable(definitionsConfigurable);
			definitionsConfiguration.initialize();
			// Every lookup key used below is relative to this "/PromoEngineDefinitions" root.
			definitionsCondition = definitionsConfiguration.createCondition("/PromoEngineDefinitions");
		} catch(ConfigurationException ex) {
			// A ConfigurationException passes through unchanged. Any other failure is wrapped, and
			// only its toString() text is kept.
			throw ex;
		} catch(Exception ex) {
			throw new ConfigurationException("Error initializing DefinitionsManager. Specific error is:" + ex.toString());
		}
	}

	/**
	 * Returns the cached Condition object referring to the PromoEngine definition file
	 */
	public Condition getDefinitionsCondition() {
		return definitionsCondition;
	}

	/**
     * Returns the class name for the specified condition in the PromoEngine definition file
     * @param name the condition name used to search the class name
     * @return the found class name
     */
    public String getConditionClassName(String name) {
        try {
            // The key has the form "section@name=<name>;attribute". Not-found and not-valid both
            // give null, so callers cannot tell a missing entry from a malformed one.
            return definitionsCondition.returnValue("conditions@name=" + name + ";classname");
        } catch(NotFoundException ex) {
            return null;
        } catch(NotValidException ex) {
            return null;
        }
    }
    
    /**
     * Returns the class name for the specified element-set in the PromoEngine definition file
     * @param name the element-set name used to search the class name
     * @return the found class name
     */
    public String getElementSetClassName(String name) {
        try {
            return definitionsCondition.returnValue("element-sets@name=" + name + ";classname");
        } catch(NotFoundException ex) {
            return null;
        } catch(NotValidException ex) {
            return null;
        }
    }
    
    /**
     * Returns whether the specified function name is declared in the PromoEngine definition file 
     * @param name the function name to search
     * @return true if the function is declared, false otherwise 
     */
    public boolean existFunction(String name) {
        try {
            // Only whether a classname exists matters; its value is discarded.
            definitionsCondition.returnValue("functions@name=" + name + ";classname");
            return true;
        } catch(NotFoundException ex) {
            return false;
        } catch(NotValidException ex) {
            return false;
        }
    }
    
    /**
     * Returns the class name for the specified benefit in the PromoEngine definition file
     * @param _name the benefit name used to search the class name
     * @return the found class name
     */
    public String getBenefitClassName(String _name) {
        try {
            return definitionsCondition.returnValue("benefits@name=" + _name + ";classname");
        } catch(NotFoundException ex) {
            return null;
        } catch(NotValidException ex) {
            return null;
        }
    }
    
    /**
     * Returns the class name for the specified proration method in the PromoEngine definition file
     * @param name the proration name used to search the class name
     * @return the found class name, or the default prorater when none is found
     */
    public String getProrationMethodClassName(String name) {
    	// A null name and an unknown or invalid name all fall back to DefaultProrater, so this
    	// method never returns null.
    	if (name == null) return "com.norvimex.promo.engine.benefits.DefaultProrater";
        try {
          return definitionsCondition.returnValue("proration-methods@name=" + name + ";classname");
        } catch(NotFoundException ex) {
          return "com.norvimex.promo.engine.benefits.DefaultProrater";
        } catch(NotValidException ex) {
          return "com.norvimex.promo.engine.benefits.DefaultProrater";
        }

    }
    
    /**
     * Returns whether the specified order criteria name is declared in the PromoEngine definition file 
     * @param name the order criteria name to search
     * @return true if the order criteria is declared, false otherwise 
     */
    public boolean existComboOrderCriteria(String name) {
        try {
            // Checks declaration only and ignores byCombo. It is true for every declared
            // criterion, combo or not.
            definitionsCondition.returnValue("order-criterias@name=" + name + ";classname");
            return true;
        } catch(NotFoundException ex) {
            return false;
        } catch(NotValidException ex) {
            return false;
        }
    }
    
    /**
     * Returns whether the specified order criteria name is declared and is not marked byCombo in the PromoEngine definition file 
     * @param name the order criteria name to search
     * @return true if the order criteria is declared and is not marked byCombo, false otherwise 
     */
    public boolean existOrderCriteria(String name) {
        try {
            // The classname is looked up first, so an undeclared criterion fails as not found
            // before byCombo is read.
            definitionsCondition.returnValue("order-criterias@name=" + name + ";classname");
            String val = definitionsCondition.returnValue("order-criterias@name=" + name + ";byCombo");
            // Boolean.valueOf is true only for "true" in any case. A byCombo of "yes" or null
            // therefore counts as not byCombo and returns true.
            return !Boolean.valueOf(val).booleanValue();
        } catch(NotFoundException ex) {
            return false;
        } catch(NotValidException ex) {
            return false;
        }
    }
	
	public String getPromoEngineDefinitionsFileName() {
		return promoEngineDefinitionsFileName;
	}
	public void setPromoEngineDefinitionsFileName(String promoEngineDefinitionsFileName) {
		this.promoEngineDefinitionsFileName = promoEngineDefinitionsFileName;
	}
	public String getPromoEngineDefinitionsRulesFileName() {
		return promoEngineDefinitionsRulesFileName;
	}
	public void setPromoEngineDefinitionsRulesFileName(String promoEngineDefinitionsRulesFileName) {
		this.promoEngineDefinitionsRulesFileName = promoEngineDefinitionsRulesFileName;
	}
}
