/*
 * Tracks how much of each payment a promotion has used by keeping two decimal values on every
 * payment bean: actual, the amount still available, and consumed, the part taken by the evaluation
 * in progress. Consumption is added or removed in amount-sized steps, subtracted from actual when
 * it must stick, and can be reconciled between two work data sets. Beans can also be split,
 * joined, copied and turned into data beans for results. Amount is the only property treated as a
 * measure.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public class PaymentSessionHelper extends ElementSessionHelper implements PaymentPropertyNamesConstants {
	
	public void remove(PromoSession _session, DynaBean _messageDynaBean) {

		// Payments are matched for removal by their seq property.
		remove(_session, _messageDynaBean, "seq");
	}
	
	protected void addCopyBean(ElementCollection _elementCollection, DynaBean _copyBean) throws PromoException {
		
		try {

			// Hands the collection the actual property name together with the copy's amount; any
			// failure is rethrown as a PromoException.
			_elementCollection.addBeanCopy(_copyBean, "actual", _copyBean.get(AMOUNT));
		}
		catch (Exception _e) {
			throw new PromoException("PaymentSessionHelper::addCopyBean - Error trying to insert a bean at the element collection.");
		}
		
	}	
	
	protected void assignPropertyActual(DynaBean _elementDynaBean) {
		
		_elementDynaBean.set("actual", _elementDynaBean.get(AMOUNT));
	}	
	
	protected void zeroConsumedProperty(DynaBean _elementDynaBean) {
		
		_elementDynaBean.set("consumed", new DecimalNumber(0L));
	}	

	/**
	 * Makes consumption permanent: actual becomes actual minus consumed, e.g. 100 minus 30 gives
	 * 70. When consumed exceeds actual it only logs and still subtracts, so actual can go below
	 * zero; consumed is reset to zero only when asked.
	 */
	protected void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean) {
		
		DecimalNumber _fActual = (DecimalNumber)_elementDynaBean.get("actual");
		DecimalNumber _fConsumed = (DecimalNumber)_elementDynaBean.get("consumed");
	
		if (_fConsumed.compareTo(_fActual) > 0) 
			logger.error("************* " + getClass() + "::subtractMaxActualConsumed() - ERROR?: Consumed > Actual *************");
			
		_elementDynaBean.set("actual", _fActual.sub(_fConsumed));
		
		if (_clearConsumed) 
			_elementDynaBean.set("consumed", new DecimalNumber(0L));
	
	}
	
	/**
	 * Looks up the root collection stored in the private input data under the inherited collection
	 * name and finds the matching bean there.
	 */
	public DataDynaBean retrievePaymentBean(DataDynaBean _paymentBean, Map _privateInputData) throws PromoException {

		ElementCollection _elementCollection = (ElementCollection)_privateInputData.get(rootCollectionName);
		return retrieveBean(_paymentBean, _elementCollection);
	}
	
	/**
	 * Adds the pool bean's amount to the work data bean's consumed value, e.g. consumed 20 plus
	 * amount 30 gives 50.
	 */
	public void incrementConsumedProperty(DataDynaBean _fromPoolBean, DataDynaBean _fromWorkdataBean) {
		
			
		DecimalNumber _propertyDouble = (DecimalNumber)_fromPoolBean.get(AMOUNT);

		incrementConsumedProperty(_propertyDouble, _fromWorkdataBean);
	}
		
	public void incrementConsumedProperty(DecimalNumber _propertyDouble, DataDynaBean _fromWorkdataBean) {
		
		DecimalNumber _consumedPropertyDouble = (DecimalNumber)_fromWorkdataBean.get("consumed");
		_fromWorkdataBean.set("consumed", (new DecimalNumber(_propertyDouble)).add((_consumedPropertyDouble)));
		
	}	
	
	/**
	 * Reverses an increment by taking the copy's amount back off the original bean's consumed
	 * value.
	 */
	public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean) throws PromoException {
		
		DecimalNumber _propertyDouble = (DecimalNumber)_copyBean.get(AMOUNT);
		decrementConsumedProperty(_propertyDouble, _originalBean);
	}	
	
	public void decrementConsumedProperty(DecimalNumber _propertyDouble, DataDynaBean _fromWorkdataBean) {
		
		DecimalNumber _consumedPropertyDouble = (DecimalNumber)_fromWorkdataBean.get("consumed");
		_fromWorkdataBean.set("consumed", (new DecimalNumber(_consumedPropertyDouble)).sub(_propertyDouble));
		
	}
	
	/**
	 * Merges the second work data's payments into the first, index by index, so both lists must
	 * line up and the second must be at least as long. Each first bean gets the smaller actual and
	 * the smaller remainder: actual 10 with consumed 4 against actual 8 with consumed 5 gives
	 * remainders 6 and 3, so actual is 8 and consumed is 8 minus 3, that is 5. The second list is
	 * only read.
	 */
	public void maximizeConsumption(PromotionWorkData _firstPromotionWorkData, PromotionWorkData _secondPromotionWorkData) {

		List _firstItemList = ((ElementCollection)_firstPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
		List _secondItemList = ((ElementCollection)_secondPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
		
		for (int _iIdx = 0; _iIdx < _firstItemList.size(); _iIdx++) {
			DynaBean _firstItem = (DynaBean)_firstItemList.get(_iIdx);
			DynaBean _secondItem = (DynaBean)_secondItemList.get(_iIdx);

			DecimalNumber _firstActual = (DecimalNumber)_firstItem.get("actual");
			DecimalNumber _secondActual = (DecimalNumber)_secondItem.get("actual");
			DecimalNumber _firstConsumed = (DecimalNumber)_firstItem.get("consumed");
			DecimalNumber _secondConsumed = (DecimalNumber)_secondItem.get("consumed");			
			DecimalNumber _firstRemaining = (new DecimalNumber(_firstActual)).sub(_firstConsumed);  
			DecimalNumber _secondRemaining = (new DecimalNumber(_secondActual)).sub(_secondConsumed);

			// Se queda con el menor actual y el menor remanente de ambos.
			DecimalNumber _actual = new DecimalNumber(_firstActual.compareTo(_secondActual) < 0 ? _firstActual : _secondActual);
			DecimalNumber _remaining = new DecimalNumber(_firstRemaining.compareTo(_secondRemaining) < 0 ? _firstRemaining : _secondRemaining);
			DecimalNumber _consumed = (new DecimalNumber(_actual)).sub(_remaining);
			
			_firstItem.set("actual", _actual);
			_firstItem.set("consumed", _consumed);
			
		}
	}	
	
	protected boolean isMeasure(String _string) {
		
		if (_string.equals(AMOUNT)) return true;
			
		return false;
	}

	// Devuelve actual menos consumido, ambos divididos por 100.
	public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _string) {
		
		if (! isMeasure(_string)) return null; 
		
		// Non-measure properties give null instead. Both values are scaled down by 100 before
		// subtracting: actual 1500 and consumed 300 give 12.
		DecimalNumber _fActual = ((new DecimalNumber((DecimalNumber)_dynaBean.get("actual"))).div(100L));
		DecimalNumber _fConsumed = ((new DecimalNumber((DecimalNumber)_dynaBean.get("consumed"))).div(100L));

		return (_fActual.sub(_fConsumed));

	}
	
	public DecimalNumber getActual(DynaBean _dynaBean, String _string) {
		
		if (! isMeasure(_string)) return null;
		
		return ((DecimalNumber)_dynaBean.get("actual"));
	}
	
	public void setMeasure(DynaBean _dynaBean, String _attribute, DecimalNumber _number) throws PromoException {
		
		// Only amount may be set; any other name throws a PromoException with no message.
		if (! isMeasure(_attribute)) throw new PromoException();
		
		_dynaBean.set(_attribute, _number);
	}	
	
	/**
	 * The attribute name is not checked here; the number is always added to consumed.
	 */
	public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _number) {
		
		_dynaBean.set("consumed", ((DecimalNumber)_dynaBean.get("consumed")).add(_number));
	}
		
	// Corta a _bean en _measure, _bean reduce el tamaño en la cantidad de _measure y se genera un nuevo 
	// bean cuyo tamaño es _measure.
	public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure) throws PromoException {
				
		DynaBean _newBean;
		
		if (! isMeasure(_attribute)) 
			throw new PromoException("PaymentSessionHelper::split - _attribute isn't a measure.");

		try {
			_newBean = buildResultListElement(_bean);
		} catch (Exception _e) {
			throw new PromoException(_e);
		}

		// Amount 100 split at 30 gives a new bean of 30 and leaves 70 on the original.
		DecimalNumber _originalAmount = ((DecimalNumber)_bean.get(AMOUNT));
		
		_newBean.set(AMOUNT, _measure);
		_bean.set(AMOUNT, (new DecimalNumber(_originalAmount)).sub(_measure));
		
		return _newBean;
	}	
	
	/**
	 * Copies a payment holding what is still available: actual, minus consumed when the flag is
	 * set. Nothing is copied when that is zero or less; for example, actual 50 with consumed 50
	 * and the flag set returns null.
	 */
	public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag) throws PromoException {
		
		DecimalNumber _actual = new DecimalNumber((DecimalNumber)_valueDynaBean.get("actual"));
		if (_bFlag) _actual = _actual.sub((DecimalNumber)_valueDynaBean.get("consumed"));
		
		if (_actual.compareTo(new DecimalNumber(0L)) <= 0) return null; // ***** return *****
				
		return buildCopyElement(_valueDynaBean, _actual, AMOUNT, "consumed", "actual");		
	}	
	
	public ElementDataBean buildElementDataBean(DynaBean _dynaBean) {

		PaymentDataBean _paymentDataBean = new PaymentDataBean();
		 
		// The result's amount is the bean's actual value, not its amount property.
		_paymentDataBean.setAmount(getActual(_dynaBean, AMOUNT));
		
		_paymentDataBean.setId((String)_dynaBean.get(ID));
	
		_paymentDataBean.setPlan((String)_dynaBean.get(PLAN));
		
		_paymentDataBean.setSequence((String)_dynaBean.get("seq"));	
		
		_paymentDataBean.setType((String)_dynaBean.get(TYPE));
		
		_paymentDataBean.setBank((String)_dynaBean.get(BANK));		
		
		_paymentDataBean.setInstallments((String)_dynaBean.get(INSTALLMENTS));
		
		return _paymentDataBean;
		
	}
	
	/**
	 * Adds the second bean's amount, actual and consumed into the first bean; the second bean is
	 * only read.
	 */
	public void joinBean(DynaBean _bean1, DynaBean _bean2) {

		DecimalNumber _amount1 = (DecimalNumber)_bean1.get(AMOUNT);
		DecimalNumber _amount2 = (DecimalNumber)_bean2.get(AMOUNT);
		DecimalNumber _amount = (new DecimalNumber(_amount1)).add(_amount2);
	
		DecimalNumber _actual1 = (DecimalNumber)_bean1.get("actual");
		DecimalNumber _actual2 = (DecimalNumber)_bean2.get("actual");
		DecimalNumber _actual = (new DecimalNumber(_actual1)).add(_actual2);
		
		DecimalNumber _consumed1 = (DecimalNumber)_bean1.get("consumed");
		DecimalNumber _consumed2 = (DecimalNumber)_bean2.get("consumed");
		DecimalNumber _consumed = (new DecimalNumber(_consumed1)).add(_consumed2);		
	
		_bean1.set(AMOUNT, _amount);
		_bean1.set("actual", _actual);
		_bean1.set("consumed", _consumed);
	}	
	
}
