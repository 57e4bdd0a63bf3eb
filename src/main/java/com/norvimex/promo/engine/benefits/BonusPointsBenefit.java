/*
 * Grants points rather than money for a promotion's applied elements. setParameters reads type,
 * value and an optional unit. calculateBenefit then either gives each element points proportional
 * to its unit attribute or, when there is no unit, hands the whole value to proratePoints against
 * baseAmount. Both paths return MonetaryBenefitBean objects marked as deductions and overwrite the
 * last property already in forwardBean. addParameters publishes type, value, unit and totalpoints.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class BonusPointsBenefit extends NotMonetaryBenefit {
	//parametros en el archivo de configuracion
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_VALUE = "value";
	private static final String PARAM_UNIT = "unit";
	
	//parametros de salida
	private static final String OUT_PARAM_TYPE = "type";
	private static final String OUT_PARAM_VALUE = "value";
	private static final String OUT_PARAM_TOTALPOINTS = "totalpoints";
	private static final String OUT_PARAM_UNIT = "unit";

	private DecimalNumber value;
    private String type;
	private String unit = null;

	/**
	 * Starts as a DefaultProrater; calculateSelectionBenefit calls proratePoints on it.
	 */
	protected Prorater prorater = new DefaultProrater();

	public BonusPointsBenefit() {
		super();
	}

	public void setParameters(HashMap parameters) {
		this.type = (String) parameters.get(PARAM_TYPE);
		// Both calculation paths and addParameters read value, so it is expected to be set here or
		// through setValue.
		this.value = new DecimalNumber((String) parameters.get(PARAM_VALUE));
		this.unit = (String) parameters.get(PARAM_UNIT);
	}

	public String getType() {
		return type;
	}

	public DecimalNumber getValue() {
		return value;
	}

	public void setType(String _string) {
		type = _string;
	}

	public void setValue(DecimalNumber double1) {
		value = double1;
	}

	protected void addParameters(ArrayList dynaProperties,
		ArrayList appliedElements) throws EvaluationException {
		super.addParameters(dynaProperties, appliedElements);

		PropertyDefinition _propDef = null;

		_propDef = new PropertyDefinition(OUT_PARAM_TYPE, String.class, this.type);
		dynaProperties.add(_propDef);

		this.value.setPrintScale(2L);
		_propDef = new PropertyDefinition(OUT_PARAM_VALUE, String.class, this.value.toString());
		dynaProperties.add(_propDef);
		
		// unit is added only when it is not null; an empty string is still published.
		if (this.unit != null) {
	        _propDef = new PropertyDefinition(OUT_PARAM_UNIT, String.class, this.unit);
			dynaProperties.add(_propDef);
		}
		
		// totalpoints reports the configured value, formatted as above, not a sum over elements.
		_propDef = new PropertyDefinition(OUT_PARAM_TOTALPOINTS, String.class, this.value.toString());
		dynaProperties.add(_propDef);
	}


    public String getId(){
        return "BonusPointsBenefit";
    }

	/* (non-Javadoc)
	 * @see com.norvimex.promo.engine.benefits.AbstractBenefit#calculateBenefit(java.util.ArrayList, java.util.ArrayList)
	 */
	protected ArrayList calculateBenefit(ArrayList appliedElements,
		ArrayList forwardBean) {

		// A null or empty unit selects proration of the whole value; any other unit names the
		// element attribute that the points scale with.
		if ((this.unit == null) || (this.unit.equalsIgnoreCase(""))) {
			//si no se definio como aplicar las reglas, entonces es un descuento comun
			return calculateSelectionBenefit(appliedElements, forwardBean);
		} else {
			return calculateProductBenefit(appliedElements, forwardBean);
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String _string) {
		unit = _string;
	}


	/**
	 * Calcula los beneficios tomando la relacion de elementos cargos e importes
	 */
	private ArrayList calculateProductBenefit(ArrayList appliedElements,
		ArrayList forwardBean) {

		//acumulo el total del descuento
		DecimalNumber _totalBenefit = new DecimalNumber(0L);

		int sizeResult = appliedElements.size();
		ArrayList result = new ArrayList(sizeResult);
		TransactionElement element = null;

		DecimalNumber damount = this.value;

		for (int idx1 = 0; idx1 < sizeResult; idx1 +=  1) {
			element = (TransactionElement) appliedElements.get(idx1);
			MonetaryBenefitBean bean = new MonetaryBenefitBean();

			// Reads the attribute named by unit; with unit qty, a quantity of 3 and a value of 2
			// give 6 points.
			DecimalNumber currentAttribute = new DecimalNumber((DecimalNumber) element.get(this.unit));

			//calculo el beneficio para ese item
			DecimalNumber benefitAmount = currentAttribute.mul(damount);
			_totalBenefit.add(benefitAmount);

			//seteo de los valores
			benefitAmount.setPrintScale(2L);
			// The monetary value is zero, so the bean carries only points, while xprice and the
			// deduction type follow the same shape as monetary benefits.
			bean.setValue(new DecimalNumber(0L)); //el monetario va en cero
			bean.setPoints(benefitAmount);

			bean.setQty((DecimalNumber) element.get("qty"));
			
			DecimalNumber magnitude = (DecimalNumber) element.get("magnitude");
			// Magnitude is copied only when present and greater than zero; otherwise the bean
			// keeps its default.
			if (magnitude != null && magnitude.compareTo(new DecimalNumber(0L)) > 0){
				bean.setMagnitude(magnitude);
			}

			bean.setSessionBeanID((Integer) element.get("copyBeanId"));
			// seq is stored as a String on the element and parsed here, so a non-numeric seq
			// throws NumberFormatException.
			bean.setSeq(new Integer((String) element.get("seq")));

			// An appPriceType of original-price reads originalXprice; null or any other value
			// reads xprice.
			String _appPriceType = null;
			if (this.getAppPriceType() == null) {
				_appPriceType = "xprice"; //por las dudas
			} else if ( this.getAppPriceType().equals("original-price") ){
				_appPriceType = "originalXprice";
			} else {
				_appPriceType = "xprice";
			}
			DecimalNumber xprice = new DecimalNumber((DecimalNumber) element.get(_appPriceType));
			xprice.setPrintScale(2L);
			bean.setXprice(xprice);
			bean.setMonetaryBenefitType("deduction");
			result.add(bean);
		}

		// forwardBean must already hold at least one property; the last one receives the total
		// points, for example 6.00 when a single element earns 6.
		PropertyDefinition propDef = (PropertyDefinition) forwardBean.get((forwardBean.size() - 1));
		_totalBenefit.setPrintScale(2L);
		propDef.setValue(_totalBenefit.toString());

		result.trimToSize();
		return result;
	}

	/**
	 * Este beneficio es una policy mas simple en donde se calcula
	 * el lsoafectados en aran grupo
	 */
	private ArrayList calculateSelectionBenefit(ArrayList appliedElements,
		ArrayList forwardBean) {

		DecimalNumber totalAmount = new DecimalNumber(baseAmount);
		DecimalNumber amount = new DecimalNumber(this.value);

		// Passes the whole value and baseAmount to the prorater; baseAmount is not compared with
		// the value before prorating.
		ArrayList result = prorater.proratePoints (appliedElements, amount, totalAmount, this);

		int sizeResult = result.size();
		MonetaryBenefitBean monetaryBean = null;
		for (int idx1 = 0; idx1 < sizeResult; idx1++) {
			monetaryBean = (MonetaryBenefitBean) result.get(idx1);
			monetaryBean.setMonetaryBenefitType("deduction");
		}

		// As in the per-unit path, the last property in forwardBean is overwritten, here with the
		// full configured value.
		PropertyDefinition propDef = (PropertyDefinition) forwardBean.get((forwardBean.size() - 1));
		amount.setPrintScale(2L);
		propDef.setValue(amount.toString());

		return result;
	}


}
