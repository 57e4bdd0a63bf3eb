/*
 * Holds a contract's name, class name and description next to the single parameters kept by its
 * superclass; ContractCollectionObjectCreationFactory fills these values.
 */
package com.norvimex.promo.engine.session.config;

/**
 * Parameter collection describing a contract: its name, class name
 * and description.
 */
public class ContractCollectionHashMap extends ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap
{

	String name = null;
	String classname = null;
	String description = null;

	public ContractCollectionHashMap()
	{
		super();
	}

	/**
	 * Always returns the fixed tag name "contract", whatever the contents.
	 */
	public String getTagName() {
		return "contract";
	}

	public String getClassname() {
		return classname;
	}

	public String getName() {
		return name;
	}

	public void setClassname(String _string) {
		classname = _string;
	}

	public void setName(String _string) {
		name = _string;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String _string) {
		description = _string;
	}

}
