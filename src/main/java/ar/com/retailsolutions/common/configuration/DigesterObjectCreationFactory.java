package ar.com.retailsolutions.common.configuration;

import org.apache.commons.digester.AbstractObjectCreationFactory;

/**
 * Base of the factories that the digester rules name to build the configuration tree. The
 * digester's root object is the {@link Configuration} being loaded.
 */
public abstract class DigesterObjectCreationFactory extends AbstractObjectCreationFactory {
}
