package com.norvimex.promo.logging;

/**
 * Constants holding category names for logging purposes.
 * These values should be used with log4j's config file syntax.
 * E.g.: 
 * <pre>
 * log4j.logger.NamedCategory=DEBUG
 * </pre>
 */
public final class Categories 
{
    // Constants
    public static final String MIDDLEWARE_LOG 	= "promo.MIDDLEWARE";
    public static final String EVALUATION_LOG 	= "promo.EVALUATION";
    /**
     * Nested under MIDDLEWARE_LOG, so in log4j's dotted hierarchy a level set for promo.MIDDLEWARE
     * also applies here unless overridden.
     */
    public static final String MESSAGING_LOG 	= "promo.MIDDLEWARE.MESSAGING";
    public static final String ENGINE_LOG 		= "promo.MIDDLEWARE.ENGINE";
    

    
    /**
     * private no args constructor.
     * Not intended to be instantiated.
     */
    private Categories() 
    {
    }
    
}
