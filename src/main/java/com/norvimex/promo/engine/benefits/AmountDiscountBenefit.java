package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Descuento aplicado a cada item.
 */
public class AmountDiscountBenefit extends MonetaryBenefit {
	protected DecimalNumber amount = null;
	protected String unit = null;

	//implementacion de abstract benefit

	/*(non-Javadoc)
	 * @see com.norvimex.promo.engine.benefits.AbstractBenefit#setParameters(java.util.HashMap)
	 */
	public void setParameters(HashMap parameters) {
		// The "amount" parameter arrives as a String and is parsed here; "unit" may stay null,
		// which selects the prorated path in calculateBenefit.
		this.amount = new DecimalNumber((String) parameters.get("amount"));
		this.unit = (String) parameters.get("unit");
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber _double) {
		amount = _double;
	}

	/**
	 * Calcula los beneficios tomando la relacion de elementos cargos e importes
	 */
	private ArrayList calculateProductBenefit(ArrayList _appliedElements,
		ArrayList _forwardBean) {

		//acumulo el total del descuento
		DecimalNumber _totalBenefit = new DecimalNumber(0L);

		int _sizeResult = _appliedElements.size();
		ArrayList _result = new ArrayList(_sizeResult);
		TransactionElement _element = null;

		DecimalNumber _damount = this.amount;

		for (int _idx1 = 0; _idx1 < _sizeResult; _idx1 +=  1) {
			_element = (TransactionElement) _appliedElements.get(_idx1);

			MonetaryBenefitBean _bean = new MonetaryBenefitBean();

			// The element must hold a DecimalNumber under the key named by unit, otherwise the
			// cast throws ClassCastException.
			DecimalNumber _currentAttribute = 
				new DecimalNumber((DecimalNumber) _element.get(this.unit));

			//calculo el beneficio para ese item
			DecimalNumber _benefitAmount = _currentAttribute.mul(_damount);
			// The per-item benefit is attribute times amount, for example 3 units at 1.50 give
			// 4.50.
			_totalBenefit.add(_benefitAmount);

			//seteo de los valores
			_benefitAmount.setPrintScale(2L);
			_bean.setValue(_benefitAmount);
			_bean.setXPriceDifference(_bean.getValue());

			_bean.setQty((DecimalNumber) _element.get("qty"));

			_bean.setMagnitude(((DecimalNumber) _element.get("magnitude")));
			
			_bean.setSessionBeanID((Integer) _element.get("copyBeanId"));
			// seq is kept as a String on the element and parsed here; a non-numeric value throws
			// NumberFormatException.
			_bean.setSeq(new Integer((String) _element.get("seq")));

			// segun la configuración del beneficio El beneficio se cantidad del precio
			// puede ser aplicada sobre el Precio original o sobre el precio final.
			// Por eso el valor del xprice va cambiar.
			String _appPriceType = null;
			// Only "original-price" reads originalXprice; null and every other value read xprice.
			if (this.getAppPriceType() == null) {
				_appPriceType = "xprice"; //por las dudas
			} else if ( this.getAppPriceType().equals("original-price") ){
				_appPriceType = "originalXprice";
			} else {
				_appPriceType = "xprice";
			}
			
			DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
			xprice.setPrintScale(2L);

			//agrego la deduccion si el precio supera al beneficio
			if (xprice.compareTo(_benefitAmount) > 0) {
				_bean.setXprice(xprice);
				_bean.setMonetaryBenefitType("deduction");
				_result.add(_bean);
			}
		}

        PropertyDefinition _propDef = null;

		_totalBenefit.setPrintScale(2L);
		_propDef = new PropertyDefinition("discountAmount", String.class,
				_totalBenefit.toString());
		_forwardBean.add(_propDef);

		//agrego el monto unitario
		if (_damount != null) {
			// This is the same object as this.amount, so the print scale is set on the field
			// itself.
			DecimalNumber _unitDiscountAmount = _damount;
			_unitDiscountAmount.setPrintScale(2L);
			_propDef = new PropertyDefinition("unitDiscountAmount", String.class,
					_unitDiscountAmount.toString());
			_forwardBean.add(_propDef);
		}

		_result.trimToSize();

		return _result;
	}

	/**
	 * Este beneficio es una policy mas simple en donde se calcula
	 * el lsoafectados en aran grupo
	 */
	private ArrayList calculateSelectionBenefit(ArrayList _appliedElements,
		ArrayList _forwardBean) {

		
		ArrayList _result = new ArrayList();;

		DecimalNumber _totalAmount = this.baseAmount;
		// When the base amount does not exceed the discount, for example 10.00 against 10.00,
		// nothing is returned and no discountAmount property is added.
		if (_totalAmount.compareTo(this.amount) <= 0) {
			return _result;
		}

		// The prorater spreads the fixed amount over the applied elements in proportion to the
		// base amount.
		_result = prorater.prorate(_appliedElements, this.amount, _totalAmount, this);

		int _sizeResult = _result.size();
		MonetaryBenefitBean _monetaryBean = null;
		for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
			_monetaryBean = (MonetaryBenefitBean) _result.get(_idx1);
			_monetaryBean.setMonetaryBenefitType("deduction");
		}

        PropertyDefinition _propDef = null;
		this.amount.setPrintScale(2L);
        _propDef = new PropertyDefinition("discountAmount", String.class,
    		this.amount.toString());
		_forwardBean.add(_propDef);

		return _result;      
	}

	/* (non-Javadoc)
	 * @see com.norvimex.promo.engine.benefits.AbstractBenefit#calculateBenefit(java.util.ArrayList, java.util.ArrayList)
	 */
	protected ArrayList calculateBenefit(ArrayList appliedElements,
		ArrayList forwardBean) {
		// A null or empty unit prorates one fixed amount over the group; any other unit discounts
		// each item by its own attribute.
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
	 * Set unit too.
	 */
	protected void addParameters(ArrayList _dynaProperties,
		ArrayList _appliedElements) throws EvaluationException {
		super.addParameters(_dynaProperties, _appliedElements);

        PropertyDefinition _propDef = null;

		if (this.unit != null) {
	        _propDef = new PropertyDefinition("unit", String.class,
	        	this.unit);
			_dynaProperties.add(_propDef);
		}
	}

    public String getId() {
		return "AmountDiscountBenefit";
    }
}
