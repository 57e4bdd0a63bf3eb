/*
 * Keeps the coupon elements of a promotion session, where "actual" and "consumed" are percentages
 * (0 to 100) of the coupon's qty and amount, not absolute values. New copies start at 100 percent.
 * Consumption adds the used share of qty or amount as a percentage, and getActual or
 * getActualMinusConsumed turn the percentages back into measures. Splitting, copying, joining and
 * setMeasure keep qty and amount in proportion and rescale the percentages so each bean stays
 * consistent. Building copies, removing and retrieving beans come from ElementSessionHelper.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.CouponDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public class CouponSessionHelper 
	extends ElementSessionHelper
	implements CouponPropertyNamesConstants {

	/**
	 * Full share in percent; it is the starting actual of added copies and reassigned actuals, and
	 * it scales ratios to percentages.
	 */
	private static final DecimalNumber	D100             	= new DecimalNumber(100L);
	private static final DecimalNumber	D0              	= new DecimalNumber(0L);
    
	/**
	 * Adds the copy to the collection with "actual" starting at 100 percent; any failure from the
	 * collection is rethrown as a PromoException with a fixed message.
	 */
	protected void addCopyBean(ElementCollection _elementCollection, DynaBean _copyBean) throws PromoException {
		try {
			_elementCollection.addBeanCopy(_copyBean, "actual", D100);
		} catch (Exception _e) {
			throw new PromoException("CouponSessionHelper::addCopyBean - Error trying to insert a bean at the element collection.");
		}
	}
	
	/**
	 * Removal keys message beans by their "seq" property.
	 */
	public void remove(PromoSession _session, DynaBean _messageDynaBean) {
		remove(_session, _messageDynaBean, "seq");
	}

	protected void assignPropertyActual(DynaBean _elementDynaBean) {
		_elementDynaBean.set("actual", D100); 
	}

	protected void zeroConsumedProperty(DynaBean _elementDynaBean) {
		_elementDynaBean.set("consumed", new DecimalNumber(D0)); 
	}
	
	/**
	 * Makes the unconsumed share the new actual, e.g. actual 100 and consumed 30 leave actual 70.
	 * Consumed above actual is only logged, so actual can go negative. With _clearConsumed the
	 * consumed share restarts at zero.
	 */
	protected void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean) {
        DecimalNumber _fActual = (DecimalNumber)_elementDynaBean.get("actual");
        DecimalNumber _fConsumed = (DecimalNumber)_elementDynaBean.get("consumed");
        if (_fConsumed.compareTo(_fActual) > 0) {
            logger.error("************* " + getClass() + "::subtractMaxActualConsumed() - ERROR?: Consumed > Actual *************");
        }
        _elementDynaBean.set("actual", new DecimalNumber(_fActual).sub(_fConsumed));
        if (_clearConsumed) _elementDynaBean.set("consumed", new DecimalNumber(D0));
	}
	
	/**
	 * Narrows each coupon of the first work data to what both work data allow, pairing coupons by
	 * list index, so the second list must be at least as long as the first. The smaller actual and
	 * the smaller remaining share are taken, and consumed is rebuilt as their difference; only the
	 * first list is written. Example: first actual 100, consumed 30 (remaining 70) and second
	 * actual 80, consumed 20 (remaining 60) give actual 80, consumed 20.
	 */
	public void maximizeConsumption(PromotionWorkData _firstPromotionWorkData, PromotionWorkData _secondPromotionWorkData) {
		List _firstCouponList = ((ElementCollection)_firstPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
		List _secondCouponList = ((ElementCollection)_secondPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
		
		for (int _iIdx = 0; _iIdx < _firstCouponList.size(); _iIdx++) {
			DynaBean _firstCoupon = (DynaBean)_firstCouponList.get(_iIdx);
			DynaBean _secondCoupon = (DynaBean)_secondCouponList.get(_iIdx);
			
			DecimalNumber _firstActual = new DecimalNumber((DecimalNumber)_firstCoupon.get("actual"));
			DecimalNumber _secondActual = new DecimalNumber((DecimalNumber)_secondCoupon.get("actual"));
			DecimalNumber _firstConsumed = new DecimalNumber((DecimalNumber)_firstCoupon.get("consumed"));
			DecimalNumber _secondConsumed = new DecimalNumber((DecimalNumber)_secondCoupon.get("consumed"));
			DecimalNumber _firstRemaining = new DecimalNumber(_firstActual).sub(_firstConsumed);
			DecimalNumber _secondRemaining = new DecimalNumber(_secondActual).sub(_secondConsumed);
			
			DecimalNumber _actual = _firstActual.compareTo(_secondActual) > 0 ? _secondActual : _firstActual;
			DecimalNumber _remaining = _firstRemaining.compareTo(_secondRemaining) > 0 ? _secondRemaining : _firstRemaining;
			DecimalNumber _consumed = new DecimalNumber(_actual).sub(_remaining);
			
			_firstCoupon.set("actual", _actual);
			_firstCoupon.set("consumed", _consumed);
		}
	}
	
	/**
	 * Builds a result element from the bean, then rescales it to the given measure through
	 * setMeasure, which throws when the property name is not qty or amount.
	 */
	public DynaBean buildResultListElement(DynaBean _valueDynaBean, String _measurePropertyNameString, DecimalNumber _fMeasure) throws PromoException {
		DynaBean _dynaBean = null;
		try {
			_dynaBean = buildResultListElement(_valueDynaBean);
		} catch(Exception _e) {
			throw new PromoException(_e);
		}
		setMeasure(_dynaBean, _measurePropertyNameString, new DecimalNumber(_fMeasure));
			
		return _dynaBean;
	}
		
	/**
	 * Looks the coupon up in the ElementCollection stored under rootCollectionName in the private
	 * input data.
	 */
	public DataDynaBean retrieveItemBean(DataDynaBean _couponBean, Map _privateInputData) throws PromoException {

		ElementCollection _elementCollection = (ElementCollection)_privateInputData.get(rootCollectionName);
		
		return retrieveBean(_couponBean, _elementCollection);
	}
	
	/**
	 * Uses qty when the copy has a positive qty, otherwise amount; when neither is positive
	 * nothing changes.
	 */
	public void incrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean) {

		String _property = "qty";
		DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);
	
		if (_double.compareTo(D0) > 0) {	
			
			incrementConsumedProperty(_property, _double, _originalBean);

			return;
		}
		
		_property = "amount";
		_double = (DecimalNumber)_copyBean.get(_property);
	
		if (_double.compareTo(D0) > 0) {	
			
			incrementConsumedProperty(_property, _double, _originalBean);

			return;
		}
		
	}

	/**
	 * Adds to consumed the share of the original property that _propertyDouble represents, as a
	 * percentage; e.g. 2 out of an original qty of 8 adds 25. A non-positive original property is
	 * skipped, which also avoids dividing by zero.
	 */
	public void incrementConsumedProperty(String _property, DecimalNumber _propertyDouble, DataDynaBean _originalBean) {
		
		DecimalNumber _fConsumedProperty = (DecimalNumber)_originalBean.get("consumed");
		DecimalNumber _fProperty = (DecimalNumber)_originalBean.get(_property);
		
		if (_fProperty.compareTo(D0) <= 0) {
			return;
		}
		DecimalNumber _fNewPercentage = new DecimalNumber(_propertyDouble).div(_fProperty).mul(D100); 

		DecimalNumber _fResultPercentage = new DecimalNumber(_fConsumedProperty).add(_fNewPercentage);

		_originalBean.set("consumed", _fResultPercentage);
		
	}

	/**
	 * Mirrors the increment: picks qty first, then amount, and removes the matching percentage
	 * from consumed.
	 */
	public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean) throws PromoException {

		String _property = "qty";
		DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);
	
		if (_double.compareTo(D0) > 0) {	
			
			decrementConsumedProperty(_property, _double, _originalBean);

			return;
		}
		
		_property = "amount";
		_double = (DecimalNumber)_copyBean.get(_property);
	
		if (_double.compareTo(D0) > 0) {	
			
			decrementConsumedProperty(_property, _double, _originalBean);

			return;
		}
		
	}

	/**
	 * Subtracts _propertyDouble, as a percentage of the original property, from consumed; skipped
	 * when the original property is not positive.
	 */
	public void decrementConsumedProperty(String _property, DecimalNumber _propertyDouble, DataDynaBean _originalBean) {
		
		DecimalNumber _fConsumedProperty = (DecimalNumber)_originalBean.get("consumed");
		DecimalNumber _fProperty = (DecimalNumber)_originalBean.get(_property);
		
		if (_fProperty.compareTo(D0) <= 0) {
			return;
		}

		DecimalNumber _fNewPercentage = new DecimalNumber(_propertyDouble).div(_fProperty).mul(D100); 

		_originalBean.set("consumed", _fConsumedProperty.sub(_fNewPercentage));
		
	}

	/**
	 * Only qty and amount are coupon measures; every other name is rejected.
	 */
	protected boolean isMeasure (String _string){
		
		if ( !_string.equals("qty") && !_string.equals("amount") ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Turns the unconsumed percentage back into a measure as (actual/100 - consumed/100) times the
	 * measure, e.g. actual 100, consumed 20 and qty 5 give 4. Returns null for a non-measure name.
	 */
	public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _string) {
		
		if (!isMeasure(_string)) {
			return null;	
		}
		
		DecimalNumber _fMeasure =  (DecimalNumber)_dynaBean.get(_string);
		
		DecimalNumber _fActual = new DecimalNumber((DecimalNumber)_dynaBean.get("actual")).div(100L);
		DecimalNumber _fConsumed = new DecimalNumber((DecimalNumber)_dynaBean.get("consumed")).div(100L);
		
		DecimalNumber _fPercentage = new DecimalNumber(_fActual).sub(_fConsumed).mul(_fMeasure);
		
		return _fPercentage;
	}

	
	/**
	 * Scales the measure by the actual share, e.g. actual 50 on an amount of 30 gives 15; returns
	 * null for a non-measure name.
	 */
	public DecimalNumber getActual(DynaBean _dynaBean, String _string) {
		if (!isMeasure(_string)) {
			return null;
		}

		DecimalNumber _fMeasure =  (DecimalNumber)_dynaBean.get(_string);
		
		DecimalNumber _fActual = new DecimalNumber((DecimalNumber)_dynaBean.get("actual")).div(D100);
		
		DecimalNumber _fPercentage = _fActual.mul(_fMeasure);
		
		return _fPercentage;
	}

	/**
	 * Replaces the measure with _number and rescales the other fields to match. A non-positive
	 * original measure leaves the bean untouched.
	 */
	public void setMeasure(DynaBean _dynaBean, String _attribute, DecimalNumber _number) throws PromoException {
	    if (!isMeasure(_attribute)) {
	    	throw new PromoException();
	    }
	    
	    DecimalNumber _fOriginal = (DecimalNumber)_dynaBean.get(_attribute);
	    if (_fOriginal.compareTo(D0) <= 0) {
	    	return;
	    }
	    
	    _dynaBean.set(_attribute, _number);
	    
	    DecimalNumber _fNew = new DecimalNumber(_number);
	    DecimalNumber _fActual = (DecimalNumber)_dynaBean.get("actual");
	    // A zero actual is left as is, which also keeps the divisor below from being zero.
	    // Otherwise actual becomes new*100 / (actual/100 * original); with actual 100, original
	    // amount 50 and new 25 that gives 50.
	    if (_fActual.compareTo(D0) != 0) {
	        _fActual = _fNew.mul(100L).div(new DecimalNumber(_fActual).div(100L).mul(_fOriginal));
	     	_dynaBean.set("actual", _fActual);   
	    }
	    _fNew = new DecimalNumber(_number);
	    DecimalNumber _fConsumed = (DecimalNumber)_dynaBean.get("consumed");
	    // Consumed is rescaled with the same formula and is likewise skipped at zero.
	    if (_fConsumed.compareTo(D0) != 0) {
		    _fConsumed = _fNew.mul(100L).div(_fConsumed.div(100L).mul(_fOriginal));
		    _dynaBean.set("consumed", _fConsumed);
	    }
	    _fNew = new DecimalNumber(_number);
	    // When amount changes, qty is scaled by new/original, e.g. qty 4 with amount 50 cut to 25
	    // becomes 2; a qty change leaves amount as it is.
	    if (!_attribute.equals("qty")) {
		    DecimalNumber _fQty = (DecimalNumber)_dynaBean.get("qty");  
		    _fQty = _fNew.mul(_fQty).div(_fOriginal);
		    _dynaBean.set("qty", _fQty);	
	    }
	}

	/**
	 * Adds _number to consumed as a percentage of the bean's current measure, e.g. 10 of an amount
	 * of 50 adds 20; skipped when that measure is not positive.
	 */
	public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _number) {

	    DecimalNumber _fMeasure = (DecimalNumber)_dynaBean.get(_attribute);
	    if (_fMeasure.compareTo(D0) <= 0) {
	    	return;
	    }
	    DecimalNumber _fPercentage = new DecimalNumber(_number).div(_fMeasure).mul(D100);
	    _dynaBean.set("consumed", ((DecimalNumber)_dynaBean.get("consumed")).add(_fPercentage));
	}

	/**
	 * Splits the bean according to the appropriate ratios between qty and amount.
	 */
	public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure) throws PromoException {
		// Only qty or amount can drive the split.
		if (!isMeasure(_attribute)) {
			throw new PromoException("CouponSessionHelper::split - _attribute isn't a measure.");
		}
		
	    DynaBean _newBean;
		try {
			_newBean = buildResultListElement(_bean);
		} catch (Exception _e) {
			throw new PromoException(_e);
		}
		
		DecimalNumber _originalQty = (DecimalNumber)_bean.get("qty");
		DecimalNumber _originalPrice = (DecimalNumber)_bean.get("amount");
		DecimalNumber _ratio = new DecimalNumber(1L);
		DecimalNumber _originalQtyRatio = new DecimalNumber(_measure);
		DecimalNumber _originalPriceRatio = new DecimalNumber(_measure);
		
		// The ratio of the split measure to the original carries over to the other measure, e.g.
		// qty 4 and amount 80 split by qty 1 give ratio 0.25, so the new bean gets qty 1 and
		// amount 20. When the original measure is zero the ratio stays 1 and the whole of the
		// other measure moves to the new bean.
		if (_attribute.equals("qty")) {
			if (_originalQty.compareTo(D0) != 0) {
				_ratio = new DecimalNumber(_originalQtyRatio).div(_originalQty);
			}
			
			_originalPriceRatio = new DecimalNumber(_originalPrice).mul(_ratio);
			
		} else if (_attribute.equals("amount")){
			if (_originalPrice.compareTo(D0) != 0) {				
				_ratio = new DecimalNumber(_originalPriceRatio).div(_originalPrice);
			}
			
			_originalQtyRatio = new DecimalNumber(_originalQty).mul(_ratio);
		}
				
		// The new bean takes the split part and the original bean keeps the remainder, so the two
		// add back to the original qty and amount.
		_newBean.set("qty", _originalQtyRatio);
		_newBean.set("amount", _originalPriceRatio);
		
		_bean.set("qty", _originalQty.sub(_originalQtyRatio));
		_bean.set("amount", _originalPrice.sub(_originalPriceRatio));
	    
	    return _newBean;
	}
	
	private DecimalNumber getRatio(String _attribute, DecimalNumber _measure, DecimalNumber _originalQty, DecimalNumber _originalWeight, DecimalNumber _originalPrice) {
		
		if (_attribute.equals("qty")) {
			if (_originalQty.compareTo(D0) != 0) {
				return new DecimalNumber(_measure).div(_originalQty);
			}
		} else if (_attribute.equals("amount")) {
			if (_originalPrice.compareTo(D0) != 0) {
				return new DecimalNumber(_measure).div(_originalPrice);
			}
		}
		
		return new DecimalNumber(1L);
	}
	
	public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag) throws PromoException {
	    DecimalNumber _percentage = new DecimalNumber(D0);
	    if (_bFlag) {
	      _percentage.add((DecimalNumber)_valueDynaBean.get("actual")).sub((DecimalNumber)_valueDynaBean.get("consumed"));
	    }
	    else {
	      _percentage.add((DecimalNumber)_valueDynaBean.get("actual"));
	    }
	    // A share of zero or less yields null instead of a copy.
	    if (_percentage.compareTo(D0) <= 0) {
	    	return null;
	    }
	    
	    // The share is passed as a percentage to the five-argument overload, which scales qty and
	    // amount by it.
	    return buildCopyElement(_valueDynaBean, _percentage, null, "consumed", "actual");
	}
	
	/**
	 * Builds the copy through the three-argument overload, then multiplies its qty and amount by
	 * _percentage/100, e.g. 60 percent of qty 5 and amount 50 gives 3 and 30. _propertyNameString
	 * is not read here.
	 */
	protected DynaBean buildCopyElement(DynaBean _valueDynaBean, DecimalNumber _percentage, String _propertyNameString, String _consumedString, String _actualString) throws PromoException {
		DynaBean _dynaBean = buildCopyElement(_valueDynaBean, _consumedString, _actualString);
	    DecimalNumber _newPercentage = new DecimalNumber(_percentage).div(100L);
	    _dynaBean.set("qty", new DecimalNumber((DecimalNumber)_dynaBean.get("qty")).mul(_newPercentage));
	    _dynaBean.set("amount", new DecimalNumber((DecimalNumber)_dynaBean.get("amount")).mul(_newPercentage));
	    
	    return _dynaBean;
	}

	/**
	 * Quantity and amount are reported as their actual share via getActual, not as the raw bean
	 * values.
	 */
	public ElementDataBean buildElementDataBean(DynaBean _dynaBean) {
		CouponDataBean _couponDataBean = new CouponDataBean();
		
		_couponDataBean.setSequence((String)_dynaBean.get("seq"));
		_couponDataBean.setId((String)_dynaBean.get("id"));
		_couponDataBean.setType((String)_dynaBean.get("type"));
		_couponDataBean.setQuantity(getActual(_dynaBean, "qty"));
		_couponDataBean.setAmount(getActual(_dynaBean, "amount"));
		
		return _couponDataBean;
	}

	/**
	 * Merges _bean2 into _bean1: qty and amount are summed, while actual and consumed become
	 * averages weighted by amount. Example: amounts 30 and 10 with actuals 100 and 50 give (30*1 +
	 * 10*0.5) / 40 * 100 = 87.5. The combined amount is the divisor, so it must not be zero.
	 */
	public void joinBean(DynaBean _bean1, DynaBean _bean2) {		
		
		DecimalNumber _xprice1 = (DecimalNumber)_bean1.get("amount");
		DecimalNumber _xprice2 = (DecimalNumber)_bean2.get("amount");
		DecimalNumber _xprice = new DecimalNumber(_xprice1).add(_xprice2);

		DecimalNumber _qty1 = (DecimalNumber)_bean1.get("qty");
		DecimalNumber _qty2 = (DecimalNumber)_bean2.get("qty");
		DecimalNumber _qty = new DecimalNumber(_qty1).add(_qty2);

		DecimalNumber _actual1 = (DecimalNumber)_bean1.get("actual");
		DecimalNumber _actual2 = (DecimalNumber)_bean2.get("actual");
		DecimalNumber _actual = new DecimalNumber(_xprice1).mul(_actual1).div(D100).add(new DecimalNumber(_xprice2).mul(_actual2).div(100L)).div(_xprice).mul(100L);

		DecimalNumber _consumed1 = (DecimalNumber)_bean1.get("consumed");
		DecimalNumber _consumed2 = (DecimalNumber)_bean2.get("consumed");
		DecimalNumber _consumed = new DecimalNumber(_xprice1).mul(_consumed1).div(D100).add(new DecimalNumber(_xprice2).mul(_consumed2).div(100L)).div(_xprice).mul(100L);
		
		_bean1.set("amount", _xprice);
		_bean1.set("qty", _qty);
		_bean1.set("actual", _actual);
		_bean1.set("consumed", _consumed);
	}
}
