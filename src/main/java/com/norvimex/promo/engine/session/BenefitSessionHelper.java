/*
 * Manages benefit beans held in a session, each carrying three decimal measures: amount, actual
 * (what is available) and consumed (what has been used). Its methods copy amount into actual, add
 * or subtract consumption, settle consumed against actual, split and join beans, and build copies
 * and data beans. Only the property "amount" counts as a measure, so the measure methods return
 * null or throw for any other name. maximizeConsumption merges two work-data lists index by index,
 * writing the result into the first.
 */
package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.BenefitDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public class BenefitSessionHelper
    extends ElementSessionHelper
    implements BenefitPropertyNamesConstants
{
    public void remove(PromoSession _session, DynaBean _messageDynaBean)
    { 
    // Delegates to the parent's remove with "seq" as the property to match on.
    remove(_session, _messageDynaBean, "seq");
    }
    
    /* (non-Javadoc)
     * @see com.norvimex.promo.engine.session.ElementSessionHelper#addCopyBean(com.norvimex.promo.engine.session.ElementCollection, org.apache.commons.beanutils.DynaBean)
     */
    protected void addCopyBean(
        ElementCollection _elementCollection, DynaBean _copyBean)
        throws PromoException
    {
        try
        {
            // Any exception from the collection becomes a PromoException with a fixed message.
            _elementCollection.addBeanCopy(_copyBean, "actual", _copyBean.get("amount"));
        }
        catch (Exception _e)
        {
            throw new PromoException("BenefitSessionHelper::addCopyBean - Error trying to insert a bean at the element collection.");
        }
    }
    
    /* (non-Javadoc)
     * @see com.norvimex.promo.engine.session.ElementSessionHelper#assignPropertyActual(org.apache.commons.beanutils.DynaBean)
     */
    protected void assignPropertyActual(DynaBean _elementDynaBean)
    {
        // Resets the available value to the full amount.
        _elementDynaBean.set("actual", _elementDynaBean.get("amount"));
    }

    protected void zeroConsumedProperty(DynaBean _elementDynaBean)
    {
    	_elementDynaBean.set("consumed", new DecimalNumber(0L));
    }
    
    protected void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean)
    {
        DecimalNumber _fActual = (DecimalNumber)_elementDynaBean.get("actual"),
            _fConsumed = (DecimalNumber)_elementDynaBean.get("consumed");
        
        // Consumed above actual is only logged; the subtraction still runs, so actual 5 with
        // consumed 7 leaves actual -2.
        if (_fConsumed.compareTo( _fActual )>0)
        {
            logger.error( new StringBuffer()
                .append("************* ")
                .append( this.getClass() )
                .append( "::subtractMaxActualConsumed() - ERROR?: Consumed > Actual *************" )
                .toString());
        }
        _elementDynaBean.set("actual", _fActual.sub( _fConsumed ));
        // Clearing consumed after moving it out of actual keeps the same consumption from being
        // subtracted again on a later call.
        if (_clearConsumed )
        {
        _elementDynaBean.set("consumed", new DecimalNumber(0L));
    }
    }

    /**
     * Busca en la colecci&oacute;n ra&iacute;z de los datos privados el bean correspondiente al beneficio.
     */
    public DataDynaBean retrieveBenefitBean(DataDynaBean _benefitBean, Map _privateInputData)
    	throws PromoException
    {
        // The private input data holds the root element collection under rootCollectionName.
        ElementCollection _elementCollection = (ElementCollection)_privateInputData.get( rootCollectionName );
        return retrieveBean(_benefitBean, _elementCollection);
    }

    public void incrementConsumedProperty(DataDynaBean _fromPoolBean, DataDynaBean _fromWorkdataBean)
    {
        DecimalNumber _propertyDouble = (DecimalNumber)_fromPoolBean.get("amount"); 
        incrementConsumedProperty(_propertyDouble,_fromWorkdataBean);
    }
     
    public void incrementConsumedProperty(DecimalNumber _propertyDouble, DataDynaBean _fromWorkdataBean)
    {
    	DecimalNumber _consumedPropertyDouble = (DecimalNumber)_fromWorkdataBean.get("consumed");
    	// New consumed is the given amount plus the old consumed, for example 2 + 3 = 5.
    	_fromWorkdataBean.set("consumed", new DecimalNumber(_propertyDouble).add(_consumedPropertyDouble));
    }
     
    public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean)
    	throws PromoException
    {
        DecimalNumber _propertyDouble = (DecimalNumber)_copyBean.get("amount"); 
        decrementConsumedProperty(_propertyDouble,_originalBean);    	 
    }
    
    public void decrementConsumedProperty(DecimalNumber _propertyDouble, DataDynaBean _fromWorkdataBean)
    {
    	DecimalNumber _consumedPropertyDouble = (DecimalNumber)_fromWorkdataBean.get("consumed");
    	// No floor at zero: consumed 3 minus 5 leaves -2.
    	_fromWorkdataBean.set("consumed", new DecimalNumber(_consumedPropertyDouble).sub(_propertyDouble));
    }

    public void maximizeConsumption(
        PromotionWorkData _firstPromotionWorkData,
        PromotionWorkData _secondPromotionWorkData)
    {
        // The second list is read at the first list's indexes, so it must be at least as long and
        // in the same item order.
        List _firstItemList = 
            ((ElementCollection)_firstPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
        List _secondItemList = 
            ((ElementCollection)_secondPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();

        for (int _iIdx = 0; _iIdx < _firstItemList.size(); _iIdx++)
        {
            DynaBean _firstItem = (DynaBean)_firstItemList.get(_iIdx);
            DynaBean _secondItem = (DynaBean)_secondItemList.get(_iIdx);

            // For each index, actual is the smaller actual, remaining the smaller remaining, and
            // consumed is actual minus remaining. For example, first actual 10 and consumed 4
            // (remaining 6), second actual 8 and consumed 1 (remaining 7), gives actual 8,
            // remaining 6 and consumed 2.
            DecimalNumber _firstActual = (DecimalNumber)_firstItem.get("actual"),
                _secondActual = (DecimalNumber)_secondItem.get("actual"),
                    _firstConsumed = (DecimalNumber)_firstItem.get("consumed"),
                        _secondConsumed = (DecimalNumber)_secondItem.get("consumed"),
                            _firstRemaining = 
                                new DecimalNumber(_firstActual).sub(_firstConsumed),
                                _secondRemaining =
                                    new DecimalNumber(_secondActual).sub(_secondConsumed),
                                    _actual =
                                        new DecimalNumber(_firstActual.compareTo(_secondActual)<0?_firstActual:_secondActual),
                                        _remaining =
                                            new DecimalNumber(_firstRemaining.compareTo(_secondRemaining)<0?_firstRemaining:_secondRemaining),
                                            _consumed = 
                                                new DecimalNumber(_actual).sub(_remaining);

            // Only the first item is updated; the second work data is left as it was.
            _firstItem.set("actual",_actual);
            _firstItem.set("consumed",_consumed);
        }
    }
    // TODO: make a good Math implementation class for measure handling.

    protected boolean isMeasure(String _string)
    {
        if (_string.equals("amount"))
        {
            return true;
        }
        return false;
    }

    public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _string)
    {
        if (!isMeasure(_string))
        {
        	return null;
        }

		// Both values are divided by 100 before the subtraction, so actual 1500 with consumed 500
		// returns 10. getActual returns the unscaled value.
		DecimalNumber _fActual = new DecimalNumber((DecimalNumber)_dynaBean.get("actual")).div(100L),
			_fConsumed = new DecimalNumber((DecimalNumber)_dynaBean.get("consumed")).div(100L);

		return _fActual.sub(_fConsumed);
    }
    
    public DecimalNumber getActual(DynaBean _dynaBean, String _string)
    {
        if (!isMeasure(_string))
        {
        	return null;
        }

		return (DecimalNumber)_dynaBean.get("actual");
    }
    
    public void setMeasure(DynaBean _dynaBean, String _attribute, DecimalNumber _number)
    	throws PromoException
    {
        if (!isMeasure(_attribute))
        {
        	// Only "amount" may be set this way; any other name throws a PromoException with no
        	// message.
        	throw new PromoException();
        }

		_dynaBean.set(_attribute,_number);
    }


/**
 * Consume una cantidad x del atributo actual del beneficio.
 *@param _dynaBean bean al que se va a consumir
 *@param _number valor de consumo.
 */
public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _number)
{
        // Adds to consumed whatever the attribute, with no check against actual.
        _dynaBean.set("consumed",((DecimalNumber) _dynaBean.get("consumed")).add(_number));	
}
    
    public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure)
    	throws PromoException
    {
        if (!isMeasure(_attribute))
        {
            throw new PromoException("BenefitSessionHelper::split - _attribute isn't a measure.");
        }

        DynaBean _newBean;
        
        try
        {
        	// The new bean comes from the parent's buildResultListElement; any failure there is
        	// wrapped in a PromoException.
        	_newBean = buildResultListElement(_bean);
        }
		catch(Exception _e)
		{
			throw new PromoException(_e);
		}
		
		DecimalNumber _originalAmount = (DecimalNumber)_bean.get("amount");
		
		// Only amount is divided: amount 10 split by 3 gives a new bean with 3 and leaves 7 on the
		// original. Actual and consumed are not adjusted here.
		_newBean.set("amount",_measure);
		_bean.set("amount",new DecimalNumber(_originalAmount).sub(_measure));
		
		return _newBean;    	
    }
    
    /* (non-Javadoc)
     * @see com.norvimex.promo.engine.session.ElementSessionHelper#buildCopyElement(org.apache.commons.beanutils.DynaBean, boolean)
     */
    public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag)
        throws PromoException
    {
        DecimalNumber _actual = (DecimalNumber)_valueDynaBean.get("actual");
        
        // With the flag set, only the unconsumed part is copied, so actual 5 with consumed 2
        // copies 3.
        if (_bFlag)
        {
	        _actual = new DecimalNumber(_actual).sub((DecimalNumber)_valueDynaBean.get("consumed"));
        }
        
        // Returns null when nothing positive is left to copy, for example actual 5 with consumed
        // 5.
        if (_actual.compareTo(new DecimalNumber(0L)) <= 0)
        {
            return null;
        }

        return buildCopyElement(_valueDynaBean,_actual,"amount", "consumed", "actual");
    }
    
    /* (non-Javadoc)
     * @see com.norvimex.promo.engine.session.ElementSessionHelper#buildElementDataBean(org.apache.commons.beanutils.DynaBean)
     */
    public ElementDataBean buildElementDataBean(DynaBean _dynaBean)
    {
        BenefitDataBean _benefitDataBean = new BenefitDataBean();
        
        // The data bean's amount is the current actual, not the stored amount property.
        _benefitDataBean.setAmount(getActual(_dynaBean,"amount"));
        _benefitDataBean.setId((String)_dynaBean.get("id"));
        _benefitDataBean.setBenefitType((String)_dynaBean.get("benefitType"));
        _benefitDataBean.setSeqItem((String)_dynaBean.get("seqItem"));
        _benefitDataBean.setSequence((String)_dynaBean.get("seq"));
        _benefitDataBean.setType((String)_dynaBean.get("type"));

        return _benefitDataBean;
    }
	
	public void joinBean(DynaBean _bean1, DynaBean _bean2)
	{
		// Amount, actual and consumed are each summed into the first bean, so amounts 4 and 6 give
		// 10; the second bean is not changed.
		DecimalNumber _amount1 = (DecimalNumber)_bean1.get("amount"),
			_amount2 = (DecimalNumber)_bean2.get("amount"),
				_amount = new DecimalNumber(_amount1).add(_amount2),
				_actual1 = (DecimalNumber)_bean1.get("actual"),
					_actual2 = (DecimalNumber)_bean2.get("actual"),
						_actual = new DecimalNumber(_actual1).add(_actual2),
						_consumed1 = (DecimalNumber)_bean1.get("consumed"),
							_consumed2 = (DecimalNumber)_bean2.get("consumed"),
								_consumed = new DecimalNumber(_consumed1).add(_consumed2);
		
		_bean1.set("amount",_amount);
		_bean1.set("actual",_actual);
		_bean1.set("consumed",_consumed);
	}
}
