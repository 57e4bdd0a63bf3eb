/*
 * Builds a PromotionCollectionHashMap for the digester's current element; that map's create method
 * turns its children into Promotion objects. The id is set from the element name before attributes
 * are copied through BeanUtils, with hyphenated names converted to camel case, and attributes that
 * cannot be set are skipped.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * Class that creates promotions through a factory.
 * 
 */
public class PromotionCollectionObjectCreationFactory extends DigesterObjectCreationFactory {
    
    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
     */
    public Object createObject(Attributes _attributes) throws Exception {
        PromotionCollectionHashMap _promotionCollectionHashMap = new PromotionCollectionHashMap();
        // Set first, so an id attribute that BeanUtils can apply would replace the element name.
        _promotionCollectionHashMap.setId(digester.getCurrentElementName());
        for (int _i = 0; _i < _attributes.getLength(); _i++) {
            String _attName = _attributes.getQName(_i);
            String _attValue = _attributes.getValue(_i);
            try {
                BeanUtils.setProperty(_promotionCollectionHashMap, this.reformatAttribute(_attName), _attValue);
            }
            catch (Exception _exception) {
            }
        }
        return _promotionCollectionHashMap;
    }
    
    /**
     * For example, class-name becomes className; a name with no hyphen is returned unchanged.
     */
    private String reformatAttribute(String _attName) {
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
