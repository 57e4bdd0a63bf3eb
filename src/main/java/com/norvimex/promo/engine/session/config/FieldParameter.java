/*
 * Carries the settings of one session field as read from configuration: strings such as name,
 * value, property, type, trigger method, default value and data origin, three boolean flags and a
 * catalog id. It has no logic beyond getters and setters. FieldParameterCollectionHashMap stores
 * instances keyed by getName, so the name set here decides which entry a parameter fills in that
 * map and which FieldCondition finds it.
 */
package com.norvimex.promo.engine.session.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * Parameter implementation for session fields; 
 */
public class FieldParameter extends Parameter {

	private String name;
	private String value;
	private String property;
	private String triggerMethod;
	private String defaultValue;
	private String initializeWith;
	private String description;
	private String type;
	private String displayNameKey;
	private String elementType;
	private String dataOrigin;
	private String originalName = null;	
	/**
	 * The boolean flags start false; ignoreIfMissing is read through mustIgnoreIfMissing rather
	 * than an is- getter.
	 */
	private boolean ignoreIfMissing = false;
	private boolean includedForRemove= false;
	private boolean displayable= false;
	/**
	 * idCatalog starts at -1, and a caller sees that value whenever setIdCatalog was never called.
	 */
	private int idCatalog = -1;
	private boolean commpleteAll = false;
	
	/**
	 * After construction every string field is null: five are set to null here and the rest take
	 * Java's default.
	 */
	public FieldParameter() {
		super();
		triggerMethod = null;
		defaultValue = null;
		initializeWith = null;
		description = null;
		dataOrigin = null;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		// Changing the name after the parameter has been added to a
		// FieldParameterCollectionHashMap does not move it, because that map keyed it by the name
		// it had when it was added.
		this.name = name;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getProperty() {
		return property;
	}

	public String getTriggerMethod() {
		return triggerMethod;
	}

	public void setProperty(String string) {
		property = string;
	}

	public void setTriggerMethod(String string) {
		triggerMethod = string;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String string) {
		description = string;
	}

	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public void setDisplayNameKey(String string) {
		displayNameKey = string;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setDefaultValue(String string) {
		defaultValue = string;
	}

	public void setValue(String string) {
		value = string;
	}

	public boolean mustIgnoreIfMissing() {
		return ignoreIfMissing;
	}

	public void setIgnoreIfMissing(boolean b) {
		ignoreIfMissing = b;
	}

	public boolean isIncludedForRemove() {
		return includedForRemove;
	}

	public void setIncludedForRemove(boolean b) {
		includedForRemove = b;
	}

	/**
	 * @return Returns the dataOrigin.
	 */
	public String getDataOrigin() {
		return dataOrigin;
	}

	/**
	 * @param string
	 *            The dataOrigin to set.
	 */
	public void setDataOrigin(String string) {
		dataOrigin = string;
	}

	/**
	 * @return Returns the originalName.
	 */
	public String getOriginalName() {
		return originalName;
	}

	/**
	 * @param string
	 *            The originalName to set.
	 */
	public void setOriginalName(String string) {
		originalName = string;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String _string) {
		elementType = _string;
	}

	public String getInitializeWith() {
		return initializeWith;
	}

	public void setInitializeWith(String _string) {
		initializeWith = _string;
	}

	public boolean isCommpleteAll() {
		return commpleteAll;
	}

	public void setCommpleteAll(boolean commpleteAll) {
		this.commpleteAll = commpleteAll;
	}

	public int getIdCatalog() {
		return idCatalog;
	}

	public void setIdCatalog(int idCatalog) {
		this.idCatalog = idCatalog;
	}

	public boolean isDisplayable() {
		return displayable;
	}

	public void setDisplayable(boolean displayable) {
		this.displayable = displayable;
	}

}
