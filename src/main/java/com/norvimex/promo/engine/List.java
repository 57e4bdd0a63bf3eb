/*
 * Holds a coded list of comma-separated values with set, origin and destination attributes, and
 * keeps the values split into a sorted collection.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import java.util.Arrays;
import java.util.Collections;

public class List extends SingleParameterCollectionHashMap {
	String code;
	String set;
	String attrOri;
	String attrDest;
	String value;
	java.util.List valuesCollection;

	public List() {

	}

	/**
	 * values must not be null. It is split on commas without trimming and then sorted, so "b, a"
	 * gives [" a", "b"], since a space sorts before letters.
	 */
	public List(String code, String set, String attrOri, String attrDest, String values) {
		this.code = code;
		this.set = set;
		this.attrOri = attrOri;
		this.attrDest = attrDest;
		this.value = values;
		// Arrays.asList returns a fixed-size list backed by the split array, so sorting works but
		// add and remove throw.
		this.valuesCollection = Arrays.asList(values.split(","));
		Collections.sort(this.valuesCollection);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSet() {
		return set;
	}

	public void setSet(String set) {
		this.set = set;
	}

	public String getAttrOri() {
		return attrOri;
	}

	public void setAttrOri(String attrOri) {
		this.attrOri = attrOri;
	}

	public String getAttrDest() {
		return attrDest;
	}

	public void setAttrDest(String attrDest) {
		this.attrDest = attrDest;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String values) {
		this.value = values;
		this.valuesCollection = Arrays.asList(values.split(","));
		Collections.sort(this.valuesCollection);
	}

	public java.util.List getValuesCollection() {
		return valuesCollection;
	}
}
