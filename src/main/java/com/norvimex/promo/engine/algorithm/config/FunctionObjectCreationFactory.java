/*
 * Builds a PromotionUsageParameterCollectionHashMap for the element being parsed, names it after
 * that element, and copies each XML attribute onto the bean property of the same name.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * This class creates function objects
 */
public class FunctionObjectCreationFactory extends DigesterObjectCreationFactory {

    /**
     * Returns the object representing a function
     * @param _attributes Attributes
     * @return Object
     * @throws Exception
     */
    public Object createObject(Attributes _attributes) throws Exception {

        PromotionUsageParameterCollectionHashMap _promotionUsageParameterCollectionHashMap = new PromotionUsageParameterCollectionHashMap();
        _promotionUsageParameterCollectionHashMap.setId(digester.getCurrentElementName());

        for (int _i = 0; _i < _attributes.getLength(); _i++) {

            String _attName = _attributes.getQName(_i);
            String _attValue = _attributes.getValue(_i);

            try {
                // Example: name="MAX" sets the name property, which later selects the function.
                // Any exception from an attribute is swallowed and that attribute is skipped.
                BeanUtils.setProperty(_promotionUsageParameterCollectionHashMap, _attName, _attValue);
            }
            catch (Exception _exception) {
            }
        }
        return _promotionUsageParameterCollectionHashMap;
    }
}
