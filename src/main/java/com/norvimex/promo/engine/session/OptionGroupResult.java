package com.norvimex.promo.engine.session;

import java.util.Map;

/**
 * The result of a nested option group: its number and, by option number, the list of promotion
 * work data (or nested option group results) that the option gives.
 */
public class OptionGroupResult {

	private Integer id;
	private Map options;

	public OptionGroupResult(Integer _id, Map _options) {
		id = _id;
		options = _options;
	}

	public Integer getId() {
		return id;
	}

	public Map getOptions() {
		return options;
	}
}
