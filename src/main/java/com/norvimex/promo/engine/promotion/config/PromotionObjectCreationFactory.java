/*
 * Builds a PromotionParameterCollectionHashMap for the digester's current element by copying each
 * attribute through BeanUtils, after converting hyphenated names to camel case. It then derives
 * the id from the element name and the name property. Attributes that cannot be set are skipped.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * Class that creates promotions through a factory.
 * 
 */
public class PromotionObjectCreationFactory extends DigesterObjectCreationFactory {

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception {
		PromotionParameterCollectionHashMap _promotionHashMap = new PromotionParameterCollectionHashMap();
		for (int _i = 0; _i < _attributes.getLength(); _i++) {
			String _attName = _attributes.getQName(_i);		
			String _attValue = _attributes.getValue(_i);
			try {
				BeanUtils.setProperty(_promotionHashMap, this.reformatAttribute(_attName), _attValue);
			}
			catch (Exception _exception) {
			}
		}
		// Must run after the loop because getName reads the copied name attribute: element p with
		// name x10 gives id p-x10. If getName returns null, string concatenation yields p-null.
		_promotionHashMap.setId(digester.getCurrentElementName() + "-" + _promotionHashMap.getName());
		return _promotionHashMap;
	}
	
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
