package com.norvimex.promo.engine.partialPayment.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.PaymentPropertyNamesConstants;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

/**
 * Element beans hold "actual" and "consumed" as percentages, 0 to 100, of their measures.
 * "itemamount" is handled as a second measure beside "amount".
 */
public class PaymentSessionHelper extends com.norvimex.promo.engine.session.PaymentSessionHelper
		implements PaymentPropertyNamesConstants {

	protected static final DecimalNumber D0 = new DecimalNumber(0L);

	protected static final DecimalNumber D100 = new DecimalNumber(100L);



	protected void addCopyBean(ElementCollection _elementCollection,
										DynaBean _copyBean) throws PromoException {

		try {
			// A new copy starts with its full measures available.
			_elementCollection.addBeanCopy(_copyBean, "actual",
							new DecimalNumber(D100));
		}

		catch( Exception _e ){
			throw new PromoException("PaymentSessionHelper::addCopyBean - Error "+
						"trying to insert a bean at the element collection.");
		}
	}

	/**
	 * Set the value "actual" to 100%.
	 *
	 * @param	_elementDynaBean	The element <code>DynaBean</code> object
	 * 								to be modified.
	 */
	protected void assignPropertyActual(DynaBean _elementDynaBean) {
		_elementDynaBean.set("actual", new DecimalNumber(D100));
	}

	/**
	 * Zero the "consumed" property.
	 *
	 * @param	_elementDynaBean	The element <code>DynaBean</code> object
	 * 								to be modified.
	 */
	protected void zeroConsumedProperty(DynaBean _elementDynaBean) {
		_elementDynaBean.set("consumed", new DecimalNumber(D0));
	}
	/**
	 * Subtract the "consumed" value from the "actual" value.
	 * Also zeros the "consumed" property if _clearConsumed is true.
	 *
	 * @param	_clearConsumed				True if the "consumed" property
	 * 										must be zeroed.
	 * @param	_elementDynaBean			The element <code>DynaBean</code> object
	 * 										to be modified.
	 */
	protected void subtractMaxConsumedProperty(boolean _clearConsumed,
										DynaBean _elementDynaBean) {

		DecimalNumber _fActual = (DecimalNumber)
						_elementDynaBean.get("actual");

		DecimalNumber _fConsumed = (DecimalNumber)
						_elementDynaBean.get("consumed");

		// This is only logged. The subtraction still runs, so "actual" can go negative.
		if( _fConsumed.compareTo(_fActual) > 0 ){
			logger.error("************* "+getClass()+"::subtractMaxActualConsumed() - ERROR?: "+
					"Consumed > Actual *************");
		}

		_elementDynaBean.set("actual", new DecimalNumber(_fActual.sub(_fConsumed)));

		if( _clearConsumed ) {
			_elementDynaBean.set("consumed", new DecimalNumber(D0));
		}
	}

	/**
	 * Modify the "consumed" property to reflect the amount of
	 * the bean_y that is consuming the bean_x.
	 *
	 * @param	_copyBean		The element <code>DynaBean</code>
	 * 					with the amounts consumed by this payment.
	 * @param	_originalBean	The element <code>DynaBean</code>
	 * 							where the consumed property must be updated.
	 */
	public void incrementConsumedProperty(DataDynaBean _copyBean,
		DataDynaBean _originalBean) {

		String _property = "amount";

		DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);

		// "amount" takes precedence. "itemamount" is used only when the amount is not positive,
		// and nothing changes when both are zero or less.
		if( _double.compareTo(D0) > 0 ){
			incrementConsumedProperty(_property, _double, _originalBean);
			return;
		}

		_property = "itemamount";

		_double = (DecimalNumber)_copyBean.get(_property);

		if( _double.compareTo(D0) > 0 ){
			incrementConsumedProperty(_property, _double, _originalBean);
			return;
		}
	}

	/**
	 * Modify the "consumed" property to reflect the amount of
	 * the bean_y that is consuming the bean_x.
	 *
	 * @param	_property			The specified amount member name.
	 * @param	_propertyDouble		The specified amount member value.
	 * @param	_originalBean		The element <code>DynaBean</code>
	 * 								where the consumed property must be updated.
	 */
	public void incrementConsumedProperty(String _property,
							DecimalNumber _propertyDouble, DataDynaBean _originalBean) {

		DecimalNumber _fConsumedProperty = (DecimalNumber) _originalBean.get("consumed");
		DecimalNumber _fProperty = (DecimalNumber) _originalBean.get(_property);
		// A non-positive base measure leaves "consumed" unchanged, which also avoids dividing by
		// zero.
		if(_fProperty.compareTo(D0) <= 0)
			return;

		// Example: a copy amount of 25 against an original amount of 200 adds 12.5 points to
		// "consumed".
		DecimalNumber _fNewPercentage = new DecimalNumber(_propertyDouble).div(_fProperty).mul(100L);
		DecimalNumber _fResultPercentage = new DecimalNumber(_fConsumedProperty).add(_fNewPercentage);

		_originalBean.set("consumed", new DecimalNumber(_fResultPercentage));
	}




	/**
	 * Modify the "consumed" property to reflect the amount of
	 * the bean_y that is consuming the bean_x.
	 *
	 * @param	_copyBean		The element <code>DynaBean</code>
	 * 					with the amounts consumed by this payment.
	 * @param	_originalBean	The element <code>DynaBean</code>
	 * 							where the consumed property must be updated.
	 */
	public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean)
			throws PromoException {

		String _property = "amount";

		DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);

		if( _double.compareTo(D0) > 0 ){
			decrementConsumedProperty(_property, _double, _originalBean);
			return;
		}

		_property = "itemamount";

		_double = (DecimalNumber)_copyBean.get(_property);

		if( _double.compareTo(D0) > 0 ){
			decrementConsumedProperty(_property, _double, _originalBean);
			return;
		}
	}

	/**
	 * Modify the "consumed" property to reflect the amount of
	 * the bean_y that is consuming the bean_x.
	 *
	 * @param	_property			The specified amount member name.
	 * @param	_propertyDouble		The specified amount member value.
	 * @param	_originalBean		The element <code>DynaBean</code>
	 * 								where the consumed property must be updated.
	 */
	public void decrementConsumedProperty(String _property, DecimalNumber _propertyDouble,
							DataDynaBean _originalBean) {

		DecimalNumber _fConsumedProperty = (DecimalNumber) _originalBean.get("consumed");
		DecimalNumber _fProperty = (DecimalNumber) _originalBean.get(_property);
		if( _fProperty.compareTo(D0) <= 0 )
			return;
		DecimalNumber _fNewPercentage = new DecimalNumber(_propertyDouble).div(_fProperty).mul(100L);

		// There is no lower bound here, so "consumed" can drop below zero.
		_originalBean.set("consumed", new DecimalNumber(_fConsumedProperty).sub(_fNewPercentage));
	}

	protected boolean isMeasure(String _string) {
		if( super.isMeasure(_string) )
			return true;

		// "itemamount" counts as a measure on top of those the parent accepts.
		if( _string.equals("itemamount") )
			return true;

		return false;
	}

	public DecimalNumber getActual(DynaBean _dynaBean, String _string) {

		// Returns null for names that are not measures.
		if( !isMeasure(_string) )
			return null;

		DecimalNumber _fMeasure = (DecimalNumber) _dynaBean.get(_string);
		// The percentage becomes a fraction: an amount of 200 at actual 40 yields 80.
		DecimalNumber _fActual = new DecimalNumber((DecimalNumber) _dynaBean.get("actual")).div(100L);

		return new DecimalNumber(_fMeasure).mul(_fActual);
	}

	public void setMeasure(DynaBean _dynaBean, String _attribute,
					DecimalNumber _number) throws PromoException {

		if( !isMeasure(_attribute) )
			throw new PromoException();

		// Read before the set below overwrites it, because all the rescaling divides by the old
		// value.
		DecimalNumber _fOriginal = (DecimalNumber) _dynaBean.get(_attribute);

		// A non-positive original leaves the bean untouched.
		if( _fOriginal.compareTo(D0) <= 0  )
			return;

		_dynaBean.set(_attribute,_number);

		DecimalNumber _fNew = _number;
		DecimalNumber _fActual = (DecimalNumber) _dynaBean.get("actual");
		if( _fActual.compareTo(D0) != 0 ) {
			// Example: original 200, actual 50 and new value 100 give 100*100/(0.5*200) = 100.
			// When the new value equals the old effective portion, actual becomes 100%.
			_fActual = new DecimalNumber(_fNew).mul(100L).div(new DecimalNumber(_fActual).div(100L).mul(_fOriginal));
			_dynaBean.set("actual",_fActual);
		}

		DecimalNumber _fConsumed = (DecimalNumber) _dynaBean.get("consumed");
		if(_fConsumed.compareTo(D0) != 0 ) {
			// Same formula, based on the old "consumed" percentage. A zero value is skipped to
			// avoid dividing by zero.
			_fConsumed = new DecimalNumber(_fNew).mul(100L).div(new DecimalNumber(_fConsumed).div(100L).mul(_fOriginal));
			_dynaBean.set("consumed",_fConsumed);
		}

		// scale the other measures by the same ratio as the changed one
		if( !_attribute.equals("amount") ) {
			DecimalNumber _fAmount = (DecimalNumber) _dynaBean.get("amount");
			// Example: itemamount changing from 200 to 100 halves an amount of 50 to 25.
			_fAmount = new DecimalNumber(_fNew).mul(_fAmount).div(_fOriginal);
			_dynaBean.set("amount", new DecimalNumber(_fAmount));
		}

		if( !_attribute.equals("itemamount") ) {
			DecimalNumber _fItemAmount = (DecimalNumber) _dynaBean.get("itemamount");
			_fItemAmount = new DecimalNumber(_fNew).mul(_fItemAmount).div(_fOriginal);
			_dynaBean.set("itemamount", new DecimalNumber(_fItemAmount));
		}
	}

	public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _number) {

		DecimalNumber _fMeasure = (DecimalNumber) _dynaBean.get(_attribute);

		// A non-positive measure records nothing. Example: consuming 30 of 120 adds 25 points.
		if( _fMeasure.compareTo(D0) <= 0 )
			return;

		DecimalNumber _fPercentage = new DecimalNumber(_number).div(_fMeasure).mul(100L);

		_dynaBean.set("consumed",
			new DecimalNumber((DecimalNumber)_dynaBean.get("consumed")).add(_fPercentage));
	}

	/**
	 * The requested portion moves into a new bean and the remainder stays in _bean. The other
	 * measure moves by the same ratio. Example: amount 200, itemamount 100, split amount 50 gives
	 * ratio 0.25, so the new bean gets 50/25 and _bean keeps 150/75.
	 */
	public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure)
		throws PromoException {

		if( !isMeasure(_attribute) ) {
			throw new PromoException("PaymentSessionHelper::split - _attribute isn't a measure.");
		}

		DynaBean _newBean;

		try {
			_newBean = buildResultListElement(_bean);
		}
		catch( Exception _e ){
			throw new PromoException(_e);
		}

		DecimalNumber _originalAmount = (DecimalNumber) _bean.get("amount");
		DecimalNumber _originalItemAmount = (DecimalNumber) _bean.get("itemamount");

		// If the chosen measure is zero, the ratio stays 1 and the whole of the other measure
		// moves.
		DecimalNumber _ratio = new DecimalNumber(1L);

		DecimalNumber _originalAmountRatio = _measure;
		DecimalNumber _originalItemAmountRatio = _measure;

		if( _attribute.equals("amount") ) {
			// measure is amount
			if( _originalAmount.compareTo(D0) != 0 ) {
				_ratio = new DecimalNumber(_originalAmountRatio).div(_originalAmount);
			}

			_originalItemAmountRatio = new DecimalNumber(_originalItemAmount).mul(_ratio);
		}
		else if( _attribute.equals("itemamount") ) {
			// measure is itemAmount
			if( _originalItemAmount.compareTo(D0) != 0 ) {
				_ratio = new DecimalNumber(_originalItemAmountRatio).div(_originalItemAmount);

			}

			_originalAmountRatio = new DecimalNumber(_originalAmount).mul(_ratio);
		}

		_newBean.set("amount", new DecimalNumber(_originalAmountRatio));
		_newBean.set("itemamount", new DecimalNumber(_originalItemAmountRatio));

		_bean.set("amount", new DecimalNumber(_originalAmount).sub(_originalAmountRatio));
		_bean.set("itemamount", new DecimalNumber(_originalItemAmount).sub(_originalItemAmountRatio));

		return _newBean;
	}

	public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag) throws PromoException {

		DecimalNumber _actual = new DecimalNumber((DecimalNumber)_valueDynaBean.get("actual"));

		if(_bFlag) {

			// With the flag set, only the unconsumed share is copied.
			_actual = new DecimalNumber((DecimalNumber)_valueDynaBean.get("actual")).sub((DecimalNumber)_valueDynaBean.get("consumed"));
		}
		// Null when nothing remains to copy.
		if( _actual.compareTo(new DecimalNumber(0L)) <= 0 )
			return null;

		return buildCopyElement(_valueDynaBean, _actual, null, "consumed", "actual");
	}

	protected DynaBean buildCopyElement(DynaBean _valueDynaBean, DecimalNumber _percentage,
		String _propertyNameString, String _consumedString, String _actualString)
		throws PromoException {

		DynaBean _dynaBean = buildCopyElement(_valueDynaBean, _consumedString, _actualString);

		// The percentage becomes a fraction: 60 scales both measures by 0.6.
		DecimalNumber _newPercentage = new DecimalNumber(_percentage).div(100L);

		_dynaBean.set("amount", new DecimalNumber((DecimalNumber)_dynaBean.get("amount")).mul(_newPercentage));
		_dynaBean.set("itemamount", new DecimalNumber((DecimalNumber)_dynaBean.get("itemamount")).mul(_newPercentage));

		return _dynaBean;
	}

	public ElementDataBean buildElementDataBean(DynaBean _dynaBean) {

		PaymentDataBean _paymentDataBean = new PaymentDataBean();

		// Stores effective values, that is the raw measures scaled by "actual".
		_paymentDataBean.setAmount(getActual(_dynaBean,"amount"));
		_paymentDataBean.setItemAmount(getActual(_dynaBean,"itemamount"));
		_paymentDataBean.setBalance((Boolean)_dynaBean.get("balance"));
		_paymentDataBean.setBank((String)_dynaBean.get("bank"));
		// Any failure reading installments falls back to "-".
		try{
			_paymentDataBean.setInstallments((String)_dynaBean.get("installments"));
		}catch(Exception e){
			_paymentDataBean.setInstallments("-");
		}
		_paymentDataBean.setId((String)_dynaBean.get("id"));
		_paymentDataBean.setPlan((String)_dynaBean.get("plan"));
		_paymentDataBean.setSequence((String) _dynaBean.get("seq"));
		_paymentDataBean.setType((String) _dynaBean.get("type") );

		return _paymentDataBean;
	}

	public void joinBean(DynaBean _bean1, DynaBean _bean2) {
		// Only "itemamount" is summed here, into _bean1; _bean2 is not modified.
		super.joinBean(_bean1, _bean2);

		DecimalNumber itemAmount1 = (DecimalNumber) _bean1.get("itemamount");
		DecimalNumber itemAmount2 = (DecimalNumber) _bean2.get("itemamount");

		DecimalNumber itemAmount = new DecimalNumber(itemAmount1).add(itemAmount2);

		_bean1.set("itemamount", itemAmount);
	}
}
