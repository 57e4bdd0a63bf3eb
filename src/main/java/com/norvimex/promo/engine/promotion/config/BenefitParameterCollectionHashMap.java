/*
 * Benefit collection that adds two string properties, instance and nro, which
 * BenefitObjectCreationFactory fills through BeanUtils from the element's attributes of those
 * names; everything else comes from SingleParameterCollectionHashMap.
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

/**
 * Class that contains the benefits.
 *
 */
public class BenefitParameterCollectionHashMap extends SingleParameterCollectionHashMap {
	
	private String instance = null;
	private String nro = null;
	

	public void setInstance(String string) {
		instance = string;
	}
	
	public String getInstance() {
		return this.instance;
	}

	public String getNro() {
		return nro;
	}

	public void setNro(String nro) {
		this.nro = nro;
	}
}
