package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Creates a text parameter collection for the language given in the "language" attribute.
 *
 */
public class TextMappingCollectionObjectCreationFactory implements
		ObjectCreationFactory {
	
	/**
	 * The digester in use
	 */
	Digester digester = null;
	
	/* (non-Javadoc)
	 * @see org.apache.commons.digester.ObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception {
		
		// A missing "language" attribute gives a collection with a null id.
		String _languageString = _attributes.getValue("language");
		
		// Create a new lenguage param collection of the given language
		SingleParameterCollectionHashMap _singleParameterCollectionHashMap = new SingleParameterCollectionHashMap();
		
		// Set the languaje id
		_singleParameterCollectionHashMap.setId(_languageString);
		
		// Every element yields a new collection, so two elements with the same language give two
		// collections with equal ids. Unlike several other factories, this one never registers the
		// collection with the configuration root.
		return _singleParameterCollectionHashMap;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.digester.ObjectCreationFactory#getDigester()
	 */
	public Digester getDigester() {

		return digester;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.digester.ObjectCreationFactory#setDigester(org.apache.commons.digester.Digester)
	 */
	public void setDigester(Digester _digester) {

		// Kept only for the getter, since createObject never reads it.
		digester = _digester;
	}
}
