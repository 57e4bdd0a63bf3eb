package com.norvimex.promo.engine.session.config;

/**
 * Single parameter collection for data definitions.
 */
public class DataCollectionHashMap
	extends ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap
{

	/**
	 * Adds no behavior to the base class. It only gives data definitions a type of their own.
	 */
	public DataCollectionHashMap()
	{
		super();
	}
}
