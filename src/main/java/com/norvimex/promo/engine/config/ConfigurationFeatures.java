/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvimex.promo.engine.config;

public class ConfigurationFeatures {
}
