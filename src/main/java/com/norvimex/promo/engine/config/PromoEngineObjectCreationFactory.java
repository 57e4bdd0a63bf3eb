package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * PromoEngineObjectCreationFactory build the PromoEngineParameterCollection which contains
 * all the root configuration parameters at the promoengine level.
 * Uses introspection to find the setter matching the name of the attribute updating properly
 * the correspondig attribute. 
 *  eg: if the attribute key = "start-date" then the corresponding setter method will be setStartDate"
 * 
 * 
 */
public class PromoEngineObjectCreationFactory extends
		DigesterObjectCreationFactory {
		
	/**
	 * Creates the promo engine parameter collection
	 */
	public Object createObject(Attributes _attributes) throws Exception {
				
		// Create the new collection
		PromoEngineCollectionHashMap _map = new PromoEngineCollectionHashMap();

		// Copy every attribute to the matching property
		for (int _i=0; _i < _attributes.getLength(); _i++) {
						
			// The qualified name is used, so the attribute name must reach reformatAttribute
			// exactly as written in the element.
			String _attName  = _attributes.getQName(_i);
			String _attValue = _attributes.getValue(_i);
			// Any failure here, including one from reformatAttribute, is swallowed, and the
			// attribute is skipped.
			try {
				// Set the property
				BeanUtils.setProperty(_map, 
						reformatAttribute(_attName), _attValue);
			}
			catch(Exception _e) {
				
				// The getter / setter or element does not exist; the attribute is ignored
			}
		}
		
		// Set the id to the catalog
		_map.setId("PromoEngine");
		
		// The digester root must be a Configuration, or this cast throws.
		Configuration _configuration = (Configuration)digester.getRoot();

		if (_configuration.getParameterCollection() == null) {
			// Only the first collection is installed. An existing one is kept, and this map is
			// only returned.
			_configuration.setParameterCollection(_map);
		}
		
		return _map;
	}
	
	/**
	 * Reformats the attribute changing dashes to caps
	 * eg: start-date to startDate
	 * @param _attName
	 * @return
	 */
	private String reformatAttribute(String _attName) {
				
		// Empty tokens are skipped, so "start--date" also becomes "startDate". A name made only of
		// dashes has no tokens, nextToken then throws, and the caller ignores that attribute.
		StringTokenizer _st = new StringTokenizer(_attName, "-");
		
		// A single token needs no change
		if (_st.countTokens() == 1) {
			// For example, "suggest" stays "suggest".
			return _attName;
		}
		
		String _returnString = _st.nextToken();
		while (_st.hasMoreTokens()) {
			char[] _stringChars = _st.nextToken().toCharArray();
			// Only the first letter of each later token is raised: "validity-after-void" becomes
			// "validityAfterVoid".
			_stringChars[0] = Character.toUpperCase(_stringChars[0]);
			_returnString = _returnString.concat(new String(_stringChars));
		}
		
		return _returnString;
	}
}
