/*
 * Builds a ComboComponentCollectionHashMap for the digester's current element, using the element
 * name as id. It then copies each attribute through BeanUtils after converting hyphenated names to
 * camel case, which is how a limit attribute reaches setLimit. Attributes that cannot be set are
 * skipped.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

public class ComboObjectCreationFactory extends DigesterObjectCreationFactory {

	public Object createObject(Attributes _attributes) throws Exception {
		ComboComponentCollectionHashMap _map = new ComboComponentCollectionHashMap();
		_map.setId(digester.getCurrentElementName());
		for (int _i = 0; _i < _attributes.getLength(); _i++) {
			String _attName = _attributes.getQName(_i);		
			String _attValue = _attributes.getValue(_i);
			try {
				BeanUtils.setProperty(_map, this.reformatAttribute(_attName), _attValue);
			}
			catch (Exception _exception) {
			}
		}
		return _map;
	}
	
	/**
	 * Capitalises every hyphen-separated token after the first, so use-set becomes useSet; a
	 * one-token name is returned unchanged.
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
