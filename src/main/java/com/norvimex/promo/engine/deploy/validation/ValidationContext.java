package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the state information for all validators.
 * 
 */
public class ValidationContext {

  /**
   * name of the current promotion on validation
   */
  protected String currentPromotion = null;
  
  /**
   * collection to hold errors
   */
  protected List errors = new ArrayList();

  /**
   * collection to hold promotion names
   */
  protected Map promotions = new HashMap();

  /**
   * collection to hold set names
   */
  protected Map sets = new HashMap();

  /**
   * collection to hold table's names
   */
  protected Map tables = new HashMap();

  /**
   * collection to hold row's configuration names
   */
  protected Map rows = new HashMap();

  /**
   * collection to hold cell's names
   */
  protected Map cells = new HashMap();
  
  /**
   * collection to hold set types
   */
  protected Map setType = new HashMap();
  
  /**
   * collection to hold the combo component keys
   */
  protected Map comboComponents = new HashMap();

  /**
   * dummy value stored in the hash maps
   */
  private Integer dummyObject = new Integer(0);
  
  /**
   * Retrieves the type of a set
   * @param _name the name of the set
   * @return the type of the set
   */
  public String getSetType(String _name) {
  	
  	// Returns null for a name with no stored type.
  	return (String)this.setType.get(_name);
  }
  
  /**
   * Stores the type under the name of the set
   * @param _name the name of the set
   * @param _type the type of the set
   * @return whether the type could be set correctly or not.
   */
  public boolean putSetType(String _name, String _type) {
  	
  	// The first type stored for a name is kept; a later call returns false and changes nothing. A
  	// stored null type counts as absent and can be replaced.
  	if (this.setType.get(_name) != null) {
  		return false;
  	}
  	else {
  		this.setType.put(_name, _type);
  		return true;
  	}
  }
  
  /**
   * Notifies an error to the Validation Context.
   * @param _error an error message
   * @see com.norvimex.promo.engine.deploy.validation.ValidationContext#getCurrentPromotion()
   */
  public void addError(String _error) {
    // Messages carry the promotion prefix. After setCurrentPromotion("P1"), addError("set: x")
    // stores "[P1] set: x". With no promotion the prefix is empty.
    errors.add(getCurrentPromotion() + _error);
  }
  
  /**
   * Sets up the name of the current promotion
   * @param string the name of the current promotion
   */
  public void setCurrentPromotion(String string) {
    // Null clears the prefix.
    if (string != null) {
      this.currentPromotion = "[" + string + "] ";      
    }
    else {
      this.currentPromotion = string;
    }
  }
  
  /**
   * Retrieves the name of the current promotion
   * @return the name of the current promotion
   */
  public String getCurrentPromotion() {
    if (currentPromotion == null) {
      return "";
    }
    else {
      return currentPromotion;
    }
  }
  
  /**
   * Parses a text value into the given class. Returns null when the class isn't handled or the
   * text doesn't parse. Only NumberFormatException is caught. DecimalNumber is tested first, so
   * any class assignable to it never reaches the wrapper checks.
   */
  public Object convertAttribute(Class _class, String _value) {
    
    try {
      if (DecimalNumber.class.isAssignableFrom(_class)) {
        return new DecimalNumber(_value);
      }
      if (Double.class.isAssignableFrom(_class)) {
        return new Double(Double.parseDouble(_value));
      }
      if (Float.class.isAssignableFrom(_class)) {
        return new Float(Float.parseFloat(_value));
      }
      if (Long.class.isAssignableFrom(_class)) {
        return new Long(Long.parseLong(_value));
      }
      if (Integer.class.isAssignableFrom(_class)) {
        return new Integer(Integer.parseInt(_value));
      }
      if (String.class.isAssignableFrom(_class)) {
        return _value;
      }
      if (Boolean.class.isAssignableFrom(_class)) {
        // Only the exact texts "true" and "false" are accepted; "TRUE" yields null.
        if (_value.equals(Boolean.FALSE.toString())
            || _value.equals(Boolean.TRUE.toString()))
          return new Boolean(_value);
        else
          return null;
      }
      if (Byte.class.isAssignableFrom(_class)) {
        // Out-of-range text throws NumberFormatException, so "300" yields null.
        return new Byte(Byte.parseByte(_value));
      }
      return null;
    }
    catch (NumberFormatException _e) {
      return null;
    }
  }

  /**
   * add any promotion name to this collection.
   * @param _name
   * @return true if this name was not re-used. 
   */
  public boolean putPromotion(String _name) {
    
    // Name registries store a non-null placeholder value, so presence means get() != null. The
    // first call for a name returns true and any later one false. HashMap accepts a null key, so
    // null is registered like any other name.
    Object _dummy = promotions.get(_name);
    if (_dummy != null) {
      return false;
    }
    promotions.put(_name, dummyObject);
    return true;
  }
  
  /**
   * add any set name to this collection.
   * @param _name
   * @return true if this name was not re-used. 
   */
  public boolean putSet(String _name) {
    
    Object _dummy = sets.get(_name);
    if (_dummy != null) {
      return false;
    }
    sets.put(_name, dummyObject);
    return true;
  }

  /**
   * add any table name to this collection.
   * @param _name
   * @return true if this name was not re-used. 
   */
  public boolean putTable(String _name) {
    
    Object _dummy = tables.get(_name);
    if (_dummy != null) {
      return false;
    }
    tables.put(_name, dummyObject);
    return true;
  }

  /**
   * resetRows clears row names for each table, so duplicates are detected within one table only.
   */
  public boolean putRow(String _name) {
    
    Object _dummy = rows.get(_name);
    if (_dummy != null) {
      return false;
    }
    rows.put(_name, dummyObject);
    return true;
  }
  
  /**
   * Sets a name for a particular type of cell
   * @param _name proposed name for the cell
   * @return true if the name has not been used before
   */
  public boolean putCell(String _name) {
    
    Object _dummy = cells.get(_name);
    if (_dummy != null) {
      return false;
    }
    cells.put(_name, dummyObject);
    return true;
  }
  
  /**
   * Same first-use rule as the other registries, keyed by the combo component key.
   */
  public boolean putComboComponents(String _key) {
  	Object _dummy = this.comboComponents.get(_key);
  	if (_dummy != null) {
  		return false;
  	}
  	comboComponents.put(_key, dummyObject);
  	return true;
  }

  /**
   * verify if a promotion name exist in this collection
   * @param _name
   * @return true if the promotion name exists, false otherwise
   */
  public boolean existPromotion(String _name) {
    return promotions.get(_name)!=null;
  }
  
  /**
   * verify if a set name exist in this collection
   * @param _name
   * @return true if the set name exists, false otherwise
   */
  public boolean existSet(String _name) {
    return sets.get(_name)!=null;
  }
  
  /**
   * verify if a table name exist in this collection
   * @param _name
   * @return true if the table name exists, false otherwise
   */
  public boolean existTable(String _name) {
    return tables.get(_name)!=null;
  }

  /**
   * verify if a row name exist in this collection
   * @param _name
   * @return true if the row name exists, false otherwise
   */
  public boolean existRow(String _name) {
    return rows.get(_name)!=null;
  }
  
  public boolean existCell(String _name) {
    return cells.get(_name)!=null;
  }
  
  /**
   * clears sets collection
   */
  public void resetSets() {
    sets.clear();
  }

  /**
   * clears tables collection
   */
  public void resetTables() {
    tables.clear();
  }

  /**
   * clear rows collection
   */
  public void resetRows() {
    rows.clear();
  }

  /**
   * clears the cells collection
   */
  public void resetCells() {
    cells.clear();
  }

  /**
   * clears the set type collection
   */
  public void resetSetType() {
    this.setType.clear();
  }

  /**
   * clears the comboComponents map
   */
  public void resetComboComponents() {
  	this.comboComponents.clear();
  }

  /**
   * @return the errors
   */
  public List getErrors() {
    // Returns the list itself, not a copy, so changes by the caller affect the collected errors.
    return errors;
  }
}
