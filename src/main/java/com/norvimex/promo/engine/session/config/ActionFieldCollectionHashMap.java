package com.norvimex.promo.engine.session.config;

/**
 * Abstraction of a field collection specific for action stuff.
 * Basically the only difference for this field structure is that it holds
 * the name of the root field of the action's XPath structure.
 */
public class ActionFieldCollectionHashMap extends FieldParameterCollectionHashMap
{

	/**
	 * Null until set. The factory copies the "field-name" attribute here, so an absent attribute
	 * leaves it null.
	 */
	String fieldName = null;
	
	public ActionFieldCollectionHashMap()
	{
		super();
	}
	
	public String getFieldName()
	{
		return fieldName;
	}

	public void setFieldName(String string)
	{
		fieldName = string;
	}

}
