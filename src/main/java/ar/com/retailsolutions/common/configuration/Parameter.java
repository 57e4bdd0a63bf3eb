package ar.com.retailsolutions.common.configuration;

/**
 * A leaf of the configuration tree. Each collection decides which parameter class it holds.
 */
public abstract class Parameter {
}
