/*
 * ParameterCollection subtype whose own operations keep no data: every lookup and factory method
 * returns null, and adding or clearing does nothing, so only the state held by the parent class
 * carries information.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import java.util.Collection;

public class TableCollection extends ParameterCollection
{

	public Collection getAllParameters()
	{
		return null;
	}

	public Parameter getParameter(Condition _contition)
	{
		return null;
	}

	public void addParameter(Parameter _parameter)
	{
	}

	public Parameter createParameter()
	{
		return null;
	}

	public Condition createCondition()
	{
		return null;
	}

	public void clear()
	{
	}

}
