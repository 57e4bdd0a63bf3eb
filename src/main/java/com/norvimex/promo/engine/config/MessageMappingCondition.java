/*
 * Holds the message name that MessageMappingrParameterCollectionHashMap.getParameter uses to look
 * up a MessageMappingParameter.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;

public class MessageMappingCondition extends Condition {
	
	// Name of the message mapping
	private String name = null;
		
	public String getName() {
		return name;
	}

	
	public void setName(String _name) {
		name = _name;
	}
}
