package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import org.xml.sax.Attributes;

/**
 * 
 * Creates the objects for the tag "message-mappings"
 * 
 * Example:
 * 
 * <message-mappings>
 * 		<message id="BONUS_COLLECTED" number="30">
 * 			<parameter name="HeaderField[ID_NUMBER]"  constant="000000020"/>
 * 			<parameter name="Control2[TENDER_AMOUNT]" constant="&loyaltyTenderId;"/>
 * 			....
 * 		</message>
 * <message-mappings>
 */
public class MessageMappingCollectionObjectCreationFactory extends
		DigesterObjectCreationFactory {
	

	/**
	 * Each call builds a fresh collection, but only the first collection ever created becomes the
	 * configuration's own collection.
	 */
	public Object createObject(Attributes _attributes) throws Exception {

		// Get the current configuration which is the root of the digester
		Configuration _configuration = 
			(Configuration)digester.getRoot();
	
		// Create a new MessageMappingParameter collection
		ParameterCollection _parameterCollection = 
			new MessageMappingrParameterCollectionHashMap();
		
		// Add the collection to the parameter collection of the configuration
		if (_configuration.getParameterCollection() == null) {
			// Set only when nothing is registered yet, so a collection installed earlier is kept
			// and this one is just returned. The root must be a Configuration, or the cast above
			// throws.
			_configuration.setParameterCollection(_parameterCollection);
		}
	
		// Set the ID in the parameter
		_parameterCollection.setId("message-mappings");
		
		// Return the parameter collection, it will be added to the configuration
		return _parameterCollection;
	}

}
