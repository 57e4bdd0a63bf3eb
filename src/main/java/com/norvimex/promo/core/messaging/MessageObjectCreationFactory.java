package com.norvimex.promo.core.messaging;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.xml.sax.Attributes;

/**
 * Builds one DynaBean per element, declaring a String property for each XML attribute. Subclasses
 * only supply the class name.
 */
public abstract class MessageObjectCreationFactory extends DigesterObjectCreationFactory {

	public Object createObject(Attributes attrs) throws Exception {
		// An element with no attributes yields a bean with no properties.
		DynaProperty[] properties = new DynaProperty[attrs.getLength()];
		String attributeName;

		for (int i = 0; i < attrs.getLength(); i++) {
			attributeName = attrs.getQName(i);
			//the name of the attribute will be its key. They are used as map key, so they must be unique - and unique
			//is what they are because they can only appear once in an xml valid document.
			properties[i] = new DynaProperty(attributeName, String.class);
		}
		String messageObjectType = returnMessageObjectType();
		BasicDynaClass _basicDynaClass = new BasicDynaClass(messageObjectType, null, properties);

		DynaBean _serviceHandlerBean = null;
		try {
			// If creation fails, the stack trace is printed and null is returned instead of an
			// exception.
			_serviceHandlerBean = _basicDynaClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return _serviceHandlerBean;
	}

	
	public abstract String returnMessageObjectType();
}
