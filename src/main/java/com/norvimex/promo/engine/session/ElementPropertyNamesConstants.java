/*
 * Property names, type names and default values for the element beans; ElementCollection adds the
 * BEAN_ID, SEQ and COPY_BEAN_ID fields, with these types and defaults, to the fields read from
 * each condition.
 */
package com.norvimex.promo.engine.session;

public interface ElementPropertyNamesConstants {
    public final static String BEAN_ID = "beanId";
    public final static String BEAN_ID_TYPE = "java.lang.Integer";
    public final static String INVALID_BEAN_ID = "-1";
    public final static String BEAN_ID_DEFAULT_VALUE = INVALID_BEAN_ID;
    
    public final static String COPY_BEAN_ID = "copyBeanId";
    
    public final static String SEQ = "seq";
    public final static String SEQ_TYPE = "java.lang.String";
    /**
     * When a bean is built, a date field whose value is empty or equals this string is left null.
     */
    public final static String INVALID_SEQ = "-";
    /**
     * The default SEQ is the bean-id default, not INVALID_SEQ.
     */
    public final static String SEQ_DEFAULT_VALUE = INVALID_BEAN_ID;
    
    public final static String POOL_BEAN_POSTFIX = "";
    public final static String NO_ID_BEAN_POSTFIX = "NoIDBean";
    
    public final static String CONSUMED = "consumed";
    public final static String ACTUAL = "actual";
    
    public final static String OPTION_GROUPS = "optionGroups";
    
}
