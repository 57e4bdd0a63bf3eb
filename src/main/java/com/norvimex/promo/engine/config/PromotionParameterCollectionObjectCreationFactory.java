package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import org.xml.sax.Attributes;

/**
 * PromotionParameterCollection to support the following scenarios:
 *  - We create the collection and subsequently objects inside that collection
 *  - The delegated way. The tag for the collection does not represent a Collection but an object. Then
 *  children of this collection are created with the create object like in the SingleParameterCollectionObjectCreationFactory.
 *  Eg:
 *  	<promotion0000 name="Promo1">
 *  		<fields>
 *  			<field/>
 *  			<field/>
 *  		</fields>
 *  	</promotion0000>
 *  
 *   
 *  <promotion0000 
 *     name		= promotion name. 
 *     text		= promotion text
 *     benefits = promotion benefits
 *     optional = whether the promotion is optional
 *     type		= type of promotion
 *     priority = priority of the promotion.
 * 				  The higher the first to be applied 
 *     classname = class name
 *     reportparticipants = anything but 'false' if the promotion must report the TRX participants, 'false' or not informing reportparticipants otherwise.
 *  >	
 *  
 *  On promotionParameterCollectionHashMap the promotion name is stored as 'id'
 * 			
 */
public class PromotionParameterCollectionObjectCreationFactory extends
		DigesterObjectCreationFactory {
	


	public Object createObject(Attributes _attributes) throws Exception {
		
	    // Each missing attribute comes back as null. The name becomes the collection id rather
	    // than the name property.
	    String _name       = _attributes.getValue("name");
	    String _priority   	= _attributes.getValue("priority");
	    String _optional   	= _attributes.getValue("optional");
	    String _text   		= _attributes.getValue("text");
	    String _benefits   	= _attributes.getValue("benefits");
	    String _type   		= _attributes.getValue("type");
	    String _className   		= _attributes.getValue("classname");
	    String _reportParticipants	= _attributes.getValue("reportparticipants");
		
		// Get the current configuration which is the root of the digester
		Configuration _configuration = 
			(Configuration)digester.getRoot();
		
		// Create a new PromotionParameterCollectionHashMap ParamaterCollection with the
		// promotion id (name) and add it to the configuration if not exists
		ParameterCollection _parameterCollection = 
			new PromotionParameterCollectionHashMap();
		// Only the first collection is installed in the configuration. Later ones are only
		// returned.
		if (_configuration.getParameterCollection() == null) {
			_configuration.setParameterCollection(_parameterCollection);
		}

		// Set the promotion (configuration) to the parameter
		_parameterCollection.setConfiguration(_configuration);

		// Set the promotion semantic metadata
		((PromotionParameterCollectionHashMap)_parameterCollection).setClassName(_className);
		
		// The match is exact and case-sensitive, so "False", "no" or an empty value turn reporting
		// on. Optional is different: it is true only for "true" in any case, so absent or "yes"
		// gives false.
		if (_reportParticipants != null  && !_reportParticipants.equals("false")) {
			
			((PromotionParameterCollectionHashMap)_parameterCollection).setReportParticipants(Boolean.TRUE);
		}
		else {
		    
			((PromotionParameterCollectionHashMap)_parameterCollection).setReportParticipants(Boolean.FALSE);
		}

	    ((PromotionParameterCollectionHashMap)_parameterCollection).setType(_type);
	    ((PromotionParameterCollectionHashMap)_parameterCollection).setBenefits(_benefits);
	    ((PromotionParameterCollectionHashMap)_parameterCollection).setText(_text);
	    ((PromotionParameterCollectionHashMap)_parameterCollection).setOptional(new Boolean(_optional).booleanValue());
	    // "0.75" becomes 0.75f. A missing or empty value keeps the default of 0.0, and a
	    // non-numeric value throws NumberFormatException out of createObject.
	    if (_priority  != null && ! _priority.equals("")) ((PromotionParameterCollectionHashMap)_parameterCollection).setPriority(new Float(_priority).floatValue());
		
		// Set the promotion name as the id
		_parameterCollection.setId(_name);
				
		// Return the parameter collection, it will be added to the configuration
		return _parameterCollection;
	}
}
