/*
 * Holds the attributes of one set definition from configuration as plain string bean properties,
 * on top of a single-parameter collection map. SetObjectCreationFactory fills these properties by
 * reflection from the XML attributes and then builds the map's id from the name.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

public class SetHashMap extends SingleParameterCollectionHashMap
{
	/**
	 * Every property starts as null and stays null when its attribute is absent from the XML, so
	 * readers must handle null.
	 */
	private String type = null;
	private String attribute = null;
	private String comparator = null;
	private String value = null;
	private String name = null;
	private String orderCriteria = null;
	private String inequivAttribute = null;

	public void setAttribute( String _attribute )
	{
		this.attribute = _attribute;
	}
	
	public void setComparator( String _comparator )
	{
		this.comparator = _comparator;
	}
	
	public void setType( String _type )
	{
		this.type = _type;
	}
	
	public void setValue( String _value )
	{
		this.value = _value;
	}
	
	public void setName( String _name )
	{
		this.name = _name;
	}
	
	public String getAttribute()
	{
		return this.attribute;
	}

	public String getComparator()
	{
		return this.comparator;
	}

	public String getName()
	{
		return this.name;
	}

	public String getType()
	{
		return this.type;
	}

	public String getValue()
	{
		return this.value;
	}
	
	public String getInequivAttribute()
	{
		return this.inequivAttribute;
	}

	public String getOrderCriteria()
	{
		return this.orderCriteria;
	}
	
	public void setInequivAttribute( String _inequivAttribute )
	{
		this.inequivAttribute = _inequivAttribute;
	}
	
	/**
	 * Bean setters must keep these camel-case names, because the factory maps hyphenated XML
	 * attributes such as order-criteria onto setOrderCriteria.
	 */
	public void setOrderCriteria( String _orderCriteria )
	{
		this.orderCriteria = _orderCriteria;
	}
}
