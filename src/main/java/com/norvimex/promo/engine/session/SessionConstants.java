package com.norvimex.promo.engine.session;

/**
 * Session constants.
 */
public interface SessionConstants
	{
	/** Global work data name. */
	public static final String GLOBAL_WORK_DATA_NAME = "GlobalWorkData";
	
	/** Names of operations. */
	public static final String OPERATION_TOTAL = "total";
	/**
	 * Implementing classes, such as ResultDataBuilder, inherit these names unqualified.
	 */
	public static final String OPERATION_PAYMENT = "payment";
	}
