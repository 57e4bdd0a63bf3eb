/*
 * Stores MessageMappingParameter objects keyed by their message name, and finds them again through
 * a MessageMappingCondition carrying the same name. The factory methods produce exactly these two
 * types, which the casts in addParameter and getParameter require.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

/**
 * MessageMappingrParameterCollectionHashMap contains the parameter collection that holds
 * information for the mapping across different messages.
 * 
 * Contains a collection of MessageMappingParameter classes.
 * 
 * 
 */
public class MessageMappingrParameterCollectionHashMap extends
		ParameterCollectionHashMap {

		/**
		 * The key is read once, at insertion, so renaming a parameter afterwards does not move it
		 * in the map.
		 */
		public void addParameter(Parameter _parameter) {
			
			try {
				MessageMappingParameter _messageMappingParameter = (MessageMappingParameter)_parameter;
				parameterHashMap.put(
						_messageMappingParameter.getName(), _messageMappingParameter);
			}
			catch(ClassCastException _cce ) {
				// Parameters of another type are ignored
			}
		}
		
		public Parameter createParameter() {
			return new MessageMappingParameter();
		}
		
		/**
		 * A condition of any other type yields null rather than an exception.
		 */
		public Parameter getParameter(Condition _contition) {
			
			Parameter _parameter = null;
			
			try {
				MessageMappingCondition _messageMappingCondition = (MessageMappingCondition)_contition;
				_parameter = (Parameter)parameterHashMap.get(_messageMappingCondition.getName());	
			}
			catch(ClassCastException _cce ) {
			}
			
			return _parameter;
		}

		public Condition createCondition() {
			return new MessageMappingCondition();
		}
		
		/**
		 * This matches the id that MessageMappingCollectionObjectCreationFactory sets on this
		 * collection.
		 */
		public String getTagName() {
			return "message-mappings";
		}

}
