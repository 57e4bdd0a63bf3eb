package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;
import ar.com.retailsolutions.common.configuration.ParameterCollection;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import org.xml.sax.Attributes;

/**
 * DigesterObjectCreationFactory modified to support the following scenarios:
 *  - We create the collection and subsequently objects inside that collection
 *  - The delegated way. The tag for the collection does not represent a Collection but an object. Then
 *  children of this collection are created with the create object like in the SingleParameterCollectionObjectCreationFactory.
 *  Eg:
 *  	<promotion0000>
 *  		<fields>
 *  			<field/>
 *  			<field/>
 *  		</fields>
 *  	</promotion0000>
 */
public class ParameterCollectionObjectCreationFactory extends
		DigesterObjectCreationFactory {
	


	public Object createObject(Attributes _attributes) throws Exception {
		
		// Holds a fully qualified class name, not a parameter value.
		String _parameter = _attributes.getValue("parameter");
		
		// Get the current configuration which is the root of the digester
		Configuration _configuration = 
			(Configuration)digester.getRoot();
	
		// Create a new ParamaterCollection. If the collection uses inheritance
		// the various attributes used for inheritance must have the same name
		// and specification across the tree. the "parameter" attribute will
		// hold the classname of the parameter collection 
		ParameterCollection _parameterCollection = null;
		if (_parameter != null) {
			// The class must implement ParameterCollection and have a public no-argument
			// constructor. Otherwise the lookup, instantiation or cast throws out of createObject.
			_parameterCollection = 
				(ParameterCollection)Class.forName(_parameter).newInstance();
		}
		else {
			// Without the attribute, a plain single-parameter collection is used.
			_parameterCollection = new SingleParameterCollectionHashMap();
		}
		
		// Add the collection to the parameter collection of the configuration
		if (_configuration.getParameterCollection() == null) {
			// Only the first collection created is installed in the configuration. Later ones are
			// only returned.
			_configuration.setParameterCollection(_parameterCollection);
		}
	
		// Set the ID in the parameter
		_parameterCollection.setId(returnCollectionId(_parameterCollection));
		
		// Return the parameter collection, it will be added to the configuration
		return _parameterCollection;
	}

	
	
	/**
	 * Returns the id of the collection, which is its tag name
	 * @param _parameterCollection
	 * @return
	 */
	public String returnCollectionId(ParameterCollection  _parameterCollection) {

		// The id depends on the class. For example, ExpressionParameterCollectionHashMap gives
		// "exclusions" and PromotionsCollectionHashMap gives "promotions".
		return _parameterCollection.getTagName();
	}
}
