/*
 * Builds a ConditionHashMap for the digester's current element. The id is the element name, and
 * each attribute is copied through BeanUtils onto the matching bean property, so name and type
 * reach setName and setType.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * Class that creates conditions through a factory.
 * 
 */
public class ConditionObjectCreationFactory extends DigesterObjectCreationFactory {

	/* (non-Javadoc)
	 * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception {
		ConditionHashMap _map = new ConditionHashMap();
		_map.setId(digester.getCurrentElementName());
		for (int _i = 0; _i < _attributes.getLength(); _i++) {
			String _attName = _attributes.getQName(_i);		
			String _attValue = _attributes.getValue(_i);
			try {
				// Failures in name conversion or copying are swallowed, which leaves that property
				// as it was and does not affect the other attributes.
				BeanUtils.setProperty(_map, this.reformatAttribute(_attName), _attValue);
			}
			catch (Exception _exception) {
			}
		}
		return _map;
	}
	
	/**
	 * For example, equivalence-attribute becomes equivalenceAttribute; names without a hyphen pass
	 * through unchanged.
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
