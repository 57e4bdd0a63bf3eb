/*
 * Builds a BenefitElementCollectionHashMap for the digester's current XML element. The id comes
 * from the element name, and then each attribute is copied onto a bean property through BeanUtils,
 * with hyphenated names turned into camel case by reformatAttribute. An attribute that cannot be
 * set is skipped.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * 
 * Class that creates beneficit conditions through a factory.
 * 
 */
public class BenefitConditionObjectCreationFactory extends DigesterObjectCreationFactory {
    
    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
     */
    public Object createObject(Attributes _attributes) throws Exception {
        BenefitElementCollectionHashMap _benefitSetCollectionHashMap = new BenefitElementCollectionHashMap();
        // Set before the loop, so an id attribute that BeanUtils manages to set would replace the
        // element name.
        _benefitSetCollectionHashMap.setId(digester.getCurrentElementName());
        for (int _i = 0; _i < _attributes.getLength(); _i++) {
        	String _attName = _attributes.getQName(_i);		
        	String _attValue = _attributes.getValue(_i);
        	try {
        		BeanUtils.setProperty(_benefitSetCollectionHashMap, this.reformatAttribute(_attName), _attValue);
        	}
        	catch (Exception _exception) {
        	}
        }
        
        return _benefitSetCollectionHashMap;		
    }
    
    /**
     * Method that formats input strings.
     * @param _attName String to be formatted.
     * @return The string formated.
     */
    private String reformatAttribute(String _attName) {
    	// Splits on hyphens and capitalises each token after the first, so order-criteria becomes
    	// orderCriteria; a name without hyphens is returned unchanged.
    	StringTokenizer _st = new StringTokenizer(_attName, "-"); 
    	if (_st.countTokens() == 1) {
    		return _attName;
    	}
    	String _returnString = _st.nextToken();
    	while (_st.hasMoreTokens()) {
    		char[] _stringChars = _st.nextToken().toCharArray();
    		_stringChars[0] = Character.toUpperCase(_stringChars[0]);
    		_returnString = _returnString.concat(new String(_stringChars));    		
    	}
    	return _returnString;
    }
}
