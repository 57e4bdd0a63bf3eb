/*
 * Keeps the customer elements of a promotion session, where the only measure is points and
 * "actual" and "consumed" hold point counts directly instead of percentages. New copies start with
 * actual equal to their points, consumption adds points straight to consumed, and actual minus
 * consumed is the number of points still free. Splits move points between beans and joins add all
 * counts together. Collection lookups go through rootCollectionName in the session's input data.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.CustomerDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public class CustomerSessionHelper 
	extends ElementSessionHelper
	implements CustomerPropertyNamesConstants {
	
	/**
	 * Removal keys message beans by "seq".
	 */
	public void remove(PromoSession _session, DynaBean _messageDynaBean) {
		remove(_session, _messageDynaBean, "seq");
	}

	/**
	 * The copy's starting actual is its own points; any failure from the collection is rethrown as
	 * a PromoException with a fixed message.
	 */
	protected void addCopyBean(ElementCollection _elementCollection, DynaBean _copyBean) throws PromoException {
		
		try {
			_elementCollection.addBeanCopy(_copyBean, "actual", _copyBean.get(POINTS));
		} catch (Exception _e) {
			throw new PromoException("CustomerSessionHelper::addCopyBean - Error trying to insert a bean at the element collection.");
		}
	}
	
    /**
     * Reads the root collection from the session input data as a map, takes the nested map stored
     * under "id" and returns its values; both levels must be HashMaps or the casts fail.
     */
    public Collection getCustomers(PromoSession _session) {
		HashMap _collection = (HashMap)_session.getInputData().get(rootCollectionName);
		_collection = (HashMap)_collection.get("id");
		
		return _collection.values();
    }

	/**
	 * Looks the customer up in the ElementCollection stored under rootCollectionName in the
	 * private input data.
	 */
	public DataDynaBean retrieveCustomerBean(DataDynaBean _customerBean, Map _privateInputData) throws PromoException {
		ElementCollection _elementCollection = (ElementCollection)_privateInputData.get(rootCollectionName);
		
		return retrieveBean(_customerBean, _elementCollection);
	}
	
	/**
	 * Adds the pool bean's points to the work data bean's consumed as an absolute count.
	 */
	public void incrementConsumedProperty(DataDynaBean _fromPoolBean, DataDynaBean _fromWorkdataBean) {
		
		
		DecimalNumber _propertyInteger = (DecimalNumber)_fromPoolBean.get(POINTS);


		this.incrementConsumedProperty(_propertyInteger, _fromWorkdataBean);
	}
	
	public void incrementConsumedProperty(DecimalNumber _propertyInteger, DataDynaBean _fromWorkdataBean) {
		DecimalNumber _consumedPropertyInteger = (DecimalNumber)_fromWorkdataBean.get("consumed");
		_fromWorkdataBean.set("consumed", _consumedPropertyInteger.add(_propertyInteger));
	}

	/**
	 * Removes the copy's points from the original bean's consumed.
	 */
	public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean) throws PromoException {
		
		DecimalNumber _propertyInteger = (DecimalNumber)_copyBean.get(POINTS);

		decrementConsumedProperty(_propertyInteger, _originalBean);
	}
	
	public void decrementConsumedProperty(DecimalNumber _propertyInteger, DataDynaBean _fromWorkdataBean) {
		DecimalNumber _consumedPropertyInteger = (DecimalNumber)_fromWorkdataBean.get("consumed");
		_fromWorkdataBean.set("consumed", new DecimalNumber(_consumedPropertyInteger).sub(_propertyInteger));
	}
	
	  /**
	   * Points is the only customer measure.
	   */
	  protected boolean isMeasure (String _string){
		  if (_string.equals(POINTS)) {
				return true;
			}
			
			return false;
		}
	  
	  /**
	   * Free points are actual minus consumed; the measure property itself is not read, and a
	   * non-measure name yields null.
	   */
	  public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _string) {
			
		  
				if (!isMeasure(_string)) {
					return null;	
				}
				
				DecimalNumber _fActual = (DecimalNumber)_dynaBean.get("actual");
				DecimalNumber _fConsumed = (DecimalNumber)_dynaBean.get("consumed");
				
				return new DecimalNumber(_fActual).sub(_fConsumed);
			}  
	  
	  
	  /**
	   * Returns actual as it stands, since it is already in points.
	   */
	  public DecimalNumber getActual(DynaBean _dynaBean, String _string) {
			if (!isMeasure(_string)) {
				return null;
			}

			return (DecimalNumber)_dynaBean.get("actual");
	  	}

	  /**
	   * Only the points value is replaced; actual and consumed keep their counts.
	   */
	  public void setMeasure(DynaBean _dynaBean, String _attribute, DecimalNumber _number) throws PromoException {
		    if (!isMeasure(_attribute)) {
		    	throw new PromoException();
		    }
		    
		    _dynaBean.set(_attribute, new DecimalNumber(_number));
		}
	  
	  /**
	   * _number is added to consumed as points; _attribute is not checked or read.
	   */
	  public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _number) {

		    _dynaBean.set("consumed", new DecimalNumber((DecimalNumber)_dynaBean.get("consumed")).add(_number));
	  }
	  
	/**
	 * Actual starts equal to the bean's points.
	 */
	protected void assignPropertyActual(DynaBean _elementDynaBean) {
		
		_elementDynaBean.set("actual", _elementDynaBean.get(POINTS));

	}

	protected void zeroConsumedProperty(DynaBean _elementDynaBean) {
		
		_elementDynaBean.set("consumed", new DecimalNumber(0L)); 
	}
	
	/**
	 * Actual becomes the free points, e.g. actual 50 and consumed 20 leave 30. Consumed above
	 * actual is only logged. With _clearConsumed consumed restarts at zero.
	 */
	protected void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean) {
        DecimalNumber _fActual = (DecimalNumber)_elementDynaBean.get("actual");
        DecimalNumber _fConsumed = (DecimalNumber)_elementDynaBean.get("consumed");
        if (_fConsumed.compareTo(_fActual) > 0) {
            logger.error("************* " + getClass() + "::subtractMaxActualConsumed() - ERROR?: Consumed > Actual *************");
        }
        _elementDynaBean.set("actual", _fActual.sub(_fConsumed));
        if (_clearConsumed) _elementDynaBean.set("consumed", new DecimalNumber(0L));
	}
	
	/**
	 * The new bean takes _measure points and the original keeps the rest, e.g. splitting 30 from
	 * 100 points leaves 70 behind.
	 */
	public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure) throws PromoException {
		if (!isMeasure(_attribute)) {
			throw new PromoException("CustomerSessionHelper::split - _attribute isn't a measure.");
		}
		
		DynaBean _newBean;
		try {
			_newBean = buildResultListElement(_bean);
		} catch (Exception _e) {
			throw new PromoException(_e);
		}

		DecimalNumber _originalAmount = (DecimalNumber)_bean.get(POINTS);
		_newBean.set(POINTS, new DecimalNumber(_measure));
		_bean.set(POINTS, new DecimalNumber(_originalAmount).sub(_measure));
	   
		return _newBean;

	}
	
	/**
	 * With _bFlag the copy takes points minus consumed, otherwise actual; zero or less yields
	 * null. That count goes to the inherited five-argument overload with POINTS as the property
	 * name.
	 */
	public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag) throws PromoException {
	 
		DecimalNumber _actual = (DecimalNumber)_valueDynaBean.get("actual");
	    if (_bFlag) {
	    	DecimalNumber total = new DecimalNumber((DecimalNumber)_valueDynaBean.get(POINTS));
	    	_actual = total.sub((DecimalNumber)_valueDynaBean.get("consumed"));
	    }

	   
	    if (_actual.compareTo(new DecimalNumber(0L)) <= 0) {
	    	return null;
	    }
	    

	    return buildCopyElement(_valueDynaBean, _actual, POINTS, "consumed", "actual");
	}

	public ElementDataBean buildElementDataBean(DynaBean _dynaBean) {
		CustomerDataBean _couponDataBean = new CustomerDataBean();
		
		_couponDataBean.setQuantity(getActual(_dynaBean, QTY));
		_couponDataBean.setId((String)_dynaBean.get(ID));
		_couponDataBean.setPoints((DecimalNumber)_dynaBean.get(POINTS));
		_couponDataBean.setSequence((String)_dynaBean.get("seq"));
		_couponDataBean.setType((String)_dynaBean.get(TYPE));
		_couponDataBean.setRemainingAmount((DecimalNumber)_dynaBean.get(REMAINING_AMOUNT));
		
		return _couponDataBean;
	}

	/**
	 * Merges _bean2 into _bean1 by adding points, actual and consumed, since all three are
	 * absolute counts; e.g. 40 and 60 points give 100.
	 */
	public void joinBean(DynaBean _bean1, DynaBean _bean2) {		

		//points
		DecimalNumber _points1 = (DecimalNumber)_bean1.get(POINTS);
		DecimalNumber _points2 = (DecimalNumber)_bean2.get(POINTS);
		DecimalNumber _points = new DecimalNumber(_points1).add(_points2);

		//actual
		DecimalNumber _actual1 = (DecimalNumber)_bean1.get("actual");
		DecimalNumber _actual2 = (DecimalNumber)_bean2.get("actual");
		DecimalNumber _actual = new DecimalNumber(_actual1).add(_actual2);
		
		//consumed
		DecimalNumber _consumed1 = (DecimalNumber)_bean1.get("consumed");
		DecimalNumber _consumed2 = (DecimalNumber)_bean2.get("consumed");
		DecimalNumber _consumed = new DecimalNumber(_consumed1).add(_consumed2);
		
		//set beans
		_bean1.set(POINTS, _points);
		_bean1.set("actual", _actual);
		_bean1.set("consumed", _consumed);
	}

}
