package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Parameter;

/**
 * MessageMappingParameter represents one message-mapping child in the configuration.
 * Contains the message name, an array of indexes and an array of default ids.
 * 
 * Example:
 * 
 * <parameter name="BONUS_COLLECTED">
	 <field code="HeaderField[ID_NUMBER]"  constant="000000020"/>
 	 <field code="Control2[TENDER_AMOUNT]" constant="&loyaltyTenderId;" index="3"/>
 	 ....
   </parameter>
   
   "index" this optional attribute indicates what's the position of the field in the message. 
   
 * 
 * 
 */
public class MessageMappingParameter extends Parameter {

	/**
	 * The name is the key the collection stores this parameter under.
	 */
	private String name = null;
	private String[] index = null;
	private String[] defaultIds = null;
	
	
	public String[] getDefaultIds() {
		// Returns the held array itself, so changes a caller makes to it change this parameter.
		return defaultIds;
	}

	
	public String[] getIndex() {
		// Also returns the held array itself, not a copy.
		return index;
	}
	
	
	public String getName() {
		return name;
	}

	
	public void setDefaultIds(String[] _defaultIds) {
		defaultIds = _defaultIds;
	}

	
	public void setIndex(String[] _index) {
		index = _index;
	}

	
	public void setName(String _name) {
		name = _name;
	}
}
