package ar.com.retailsolutions.common.configuration;

/**
 * The digester factory for configurations given by URL ({@link URLDigesterConfigurable}).
 */
public class URLDigesterConfigurationAbstractFactory extends DigesterConfigurationAbstractFactory {
}
