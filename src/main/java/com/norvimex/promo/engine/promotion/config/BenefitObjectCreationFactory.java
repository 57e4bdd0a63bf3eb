/*
 * Builds a BenefitParameterCollectionHashMap for the digester's current element. Each XML
 * attribute is copied onto a bean property, such as instance or nro, through BeanUtils, and then
 * the id is set to the element name. Hyphenated attribute names are converted to camel case first,
 * and attributes that cannot be set are skipped.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * 
 * Class that creates beneficits through a factory.
 * 
 */
public class BenefitObjectCreationFactory extends DigesterObjectCreationFactory {

    /* (non-Javadoc)
     * @see ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory#createObject(org.xml.sax.Attributes)
     */
    public Object createObject(Attributes _attributes) throws Exception {
        BenefitParameterCollectionHashMap _benefitParameterCollectionHashMap = new BenefitParameterCollectionHashMap();
        for (int _i = 0; _i < _attributes.getLength(); _i++) {
            String _attName = _attributes.getQName(_i);
            String _attValue = _attributes.getValue(_i);
            try {
                BeanUtils.setProperty(_benefitParameterCollectionHashMap, this.reformatAttribute(_attName), _attValue);
            }
            catch (Exception _exception) {
            }
        }
        // Set after the loop, so the element name stays the id even if an id attribute was copied.
        _benefitParameterCollectionHashMap.setId(digester.getCurrentElementName());

        return _benefitParameterCollectionHashMap;
    }

    /**
     * Uses the same conversion as the other factories: max-value becomes maxValue, and a name with
     * no hyphen is returned as is.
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
