/*
 * Besides the single parameters handled by its superclass, holds three strings describing a
 * content: its root collection, its collection class name and its helper class name.
 * ContentCollectionObjectCreationFactory fills all three from element attributes, and each stays
 * null until set.
 */
package com.norvimex.promo.engine.session.config;

/**
 * Parameter collection describing a content: its root collection,
 * collection class name and helper class name.
 */
public class ContentCollectionHashMap 
	extends ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap
{
	String rootCollection = null;
	String collectionClassName = null;
	String helperClassname = null;
	
	public ContentCollectionHashMap()
	{
		super();
	}
	
	public String getHelperClassname()
	{
		return helperClassname;
	}

	public String getRootCollection()
	{
		return rootCollection;
	}

	public void setHelperClassname(String string)
	{
		helperClassname = string;
	}

	public void setRootCollection(String string)
	{
		rootCollection = string;
	}

	public String getCollectionClassName()
	{
		return collectionClassName;
	}

	public void setCollectionClassName(String _string)
	{
		collectionClassName = _string;
	}

}
