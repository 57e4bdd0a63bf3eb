package com.norvimex.promo.engine.session;

/**
 * EventPropertyNamesConstants - For elements of event collection, the element propertyNames(fields) 
 * in dynaBeans.
 */
public interface EventPropertyNamesConstants extends ElementPropertyNamesConstants
{
	/**
	 * Property keys in event DynaBeans; buildElementDataBean reads ID, TYPE and VALUE through
	 * them.
	 */
	String ID = "id";
	String TYPE = "type";
	String VALUE = "value";
}
