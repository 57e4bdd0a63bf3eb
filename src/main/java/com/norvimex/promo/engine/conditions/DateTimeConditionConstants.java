/*
 * Attribute values that pick how date and time conditions read their configured values.
 */
package com.norvimex.promo.engine.conditions;

public interface DateTimeConditionConstants {

	public static final String DATE = "date";

	public static final String TIME = "time";

	public static final String DATETIME = "datetime";

}
