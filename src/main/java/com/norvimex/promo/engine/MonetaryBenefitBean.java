/*
 * Holds one monetary benefit (type, quantity, value, price, magnitude, points) plus a flag for
 * whether to apply it and the element set it targets, and exposes it either through plain getters
 * and setters or as a DynaBean. getAsDynaBean publishes eight of the fields under fixed property
 * names, resolving their Class objects lazily into static caches shared by every instance. copy
 * produces a field-by-field duplicate that shares the same DecimalNumber and String references.
 */
package com.norvimex.promo.engine;

import com.norvimex.promo.engine.session.DynaBeanFactory;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

public class MonetaryBenefitBean implements MonetaryBenefitConstants {
	public DynaBean getAsDynaBean() {
		// The array length must equal the number of properties declared below; adding a property
		// without raising DYNAPROPERTY_ARRAY_SIZE fails with ArrayIndexOutOfBoundsException.
		DynaProperty [] arr = new DynaProperty [DYNAPROPERTY_ARRAY_SIZE];
		int i=0;
		// Each Class is looked up only while its static field is still null and is then reused, so
		// later calls skip Class.forName.
		arr[i++] = new DynaProperty("sessionBeanID", integerClass == null? (integerClass = classForName("java.lang.Integer")): integerClass);
		arr[i++] = new DynaProperty("seq", integerClass == null? (integerClass = classForName("java.lang.Integer")): integerClass);
		arr[i++] = new DynaProperty("monetaryBenefitType", stringClass == null? (stringClass = classForName("java.lang.String")): stringClass);
		arr[i++] = new DynaProperty("qty", decimalNumberClass == null? (decimalNumberClass = classForName("com.norvimex.promo.utils.DecimalNumber")): decimalNumberClass);
		arr[i++] = new DynaProperty("value", decimalNumberClass == null? (decimalNumberClass = classForName("com.norvimex.promo.utils.DecimalNumber")): decimalNumberClass);
		arr[i++] = new DynaProperty("magnitude", decimalNumberClass == null? (decimalNumberClass = classForName("com.norvimex.promo.utils.DecimalNumber")): decimalNumberClass);
		arr[i++] = new DynaProperty("points", decimalNumberClass == null? (decimalNumberClass = classForName("com.norvimex.promo.utils.DecimalNumber")): decimalNumberClass);
		arr[i++] = new DynaProperty("xprice", decimalNumberClass == null? (decimalNumberClass = classForName("com.norvimex.promo.utils.DecimalNumber")): decimalNumberClass);
		// The bean's type name comes from elementSetType, which defaults to item.
		DynaBean dynaBean = DynaBeanFactory.buildDynaBean(elementSetType, arr);
		dynaBean.set("sessionBeanID", new Integer(this.sessionBeanID));
		dynaBean.set("seq", new Integer(this.seq));
		dynaBean.set("monetaryBenefitType", this.monetaryBenefitType);
		dynaBean.set("qty", new DecimalNumber(this.qty));
		dynaBean.set("value", new DecimalNumber(this.value));
		dynaBean.set("xprice", new DecimalNumber(this.xprice));
		// Unlike qty, value and xprice, which are always wrapped and set, points and magnitude are
		// optional: when null they are left unset on the bean.
		if (points != null){
			dynaBean.set("points", new DecimalNumber(this.points));
		}
		if (magnitude != null){
			dynaBean.set("magnitude", new DecimalNumber(this.magnitude));
		}
		return dynaBean;
	}
	public String getMonetaryBenefitType() {
		return monetaryBenefitType;
	}
	public int getSessionBeanID() {
		return sessionBeanID;
	}
	public DecimalNumber getValue() {
		return value;
	}
	public DecimalNumber getXprice() {
		return xprice;
	}
	public void setMonetaryBenefitType(String monetaryBenefitType) {
		this.monetaryBenefitType = monetaryBenefitType;
	}
	public void setSessionBeanID(int sessionBeanID) {
		this.sessionBeanID = sessionBeanID;
	}
	public void setValue(DecimalNumber value) {
		this.value = value;
	}
	public void setXprice(DecimalNumber xprice) {
		this.xprice = xprice;
	}
	public DecimalNumber getQty() {
		return qty;
	}
	public void setQty(DecimalNumber qty) {
		this.qty = qty;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public DecimalNumber getMagnitude() {
		return magnitude;
	}
	public void setMagnitude(DecimalNumber magnitude) {
		this.magnitude = magnitude;
	}
	public DecimalNumber getXPriceDifference() {
		return xPriceDifference;
	}
	public void setXPriceDifference(DecimalNumber difference) {
		xPriceDifference = difference;
	}	
	/**
	 * Shallow copy: the setters store references, so the result shares this bean's DecimalNumber
	 * instances. All eleven fields are carried over, including xPriceDifference, apply and
	 * elementSetType, which getAsDynaBean does not publish as properties.
	 */
	public MonetaryBenefitBean copy() {
		MonetaryBenefitBean resultMbb = new MonetaryBenefitBean();
		resultMbb.setMagnitude(this.magnitude);
		resultMbb.setMonetaryBenefitType(this.monetaryBenefitType);
		resultMbb.setQty(this.qty);
		resultMbb.setSeq(this.seq);
		resultMbb.setSessionBeanID(this.sessionBeanID);
		resultMbb.setValue(this.value);
		resultMbb.setXPriceDifference(this.xPriceDifference);
		resultMbb.setPoints(this.points);
		resultMbb.setXprice(this.xprice);
		resultMbb.setApply(this.apply);
		resultMbb.setElementSetType(this.elementSetType);
		return resultMbb;
	}
	
	public DecimalNumber getPoints() {
		return points;
	}
	public void setPoints(DecimalNumber points) {
		this.points = points;
	}
	public String getElementSetType() {
		return elementSetType;
	}	
	public void setElementSetType(String elementSetType) {
		this.elementSetType = elementSetType;
	}
	public Boolean getApply() {
		return apply;
	}
	public void setApply(Boolean apply) {
		this.apply = apply;
	}

	//Variables de módulo miembro
	String monetaryBenefitType;
	int sessionBeanID;
	DecimalNumber value;
	DecimalNumber qty;
	DecimalNumber xprice;
	DecimalNumber magnitude;
	DecimalNumber points;
	/**
	 * Default element set type, also passed as the DynaBean type name in getAsDynaBean.
	 */
	String elementSetType ="item";
	DecimalNumber xPriceDifference;
	int seq;
	//Indica si se debe aplicar el MonetaryBenefit
	Boolean apply = Boolean.TRUE;
	static final int DYNAPROPERTY_ARRAY_SIZE = 8;

	/**
	 * Caches for getAsDynaBean that stay null until its first call resolves them.
	 */
	static Class integerClass;
	static Class stringClass;
	static Class decimalNumberClass;

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, keeping the original
	 * as its cause, so getAsDynaBean need not declare a checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
