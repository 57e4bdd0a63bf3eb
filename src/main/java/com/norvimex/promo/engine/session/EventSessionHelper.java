package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.EventDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

/**
 * Events carry no measures or consumptions, so the measure, consume, split and copy methods here
 * do nothing or return null. Only removal, lookup and conversion to EventDataBean do work.
 * assignActualWithQty and subtractMaxActualConsumed are overridden as empty, so they never read
 * the collection and do not fail when none is stored.
 */
public class EventSessionHelper extends ElementSessionHelper implements EventPropertyNamesConstants
{
	

	/**
	 * remove
	 * 
	 * 
	 * @param _session
	 * @param _messageDynaBean
	 */
	public void remove(PromoSession _session, DynaBean _messageDynaBean)
	{
		// Events are matched on their "seq" property, which must be a String in both the message
		// and the stored elements.
		remove(_session, _messageDynaBean, "seq");	
	}
 
 	/**
	 * Retrieves the original income event bean corresponding to the passed copy bean.
	 * @param _eventBean		Event copy bean to look for the original.
	 * @param _privateInputData The collection containing original bean.
	 * @return	DataDynaBean The retrieved original event bean.
	 * @throws PromoException
	 */
	public DataDynaBean retrieveEventBean(
		DataDynaBean _eventBean,
		Map _privateInputData)
		throws PromoException
	{
		ElementCollection _elementCollection =
			(ElementCollection) _privateInputData.get(rootCollectionName);
		// Returns null when no original has a beanId equal to the copy's copyBeanId.
		return retrieveBean( _eventBean, _elementCollection );
	}

 
	/**
	 * isMeasure
	 * 
	 * @param _propertyName
	 * @return boolean
	 */
	 protected boolean isMeasure(String _propertyName)
	{
		// No event property is a measure, so getMeasure always returns null for events.
		return false;
	 }

 
	/**
	 * getActualMinusConsumed
	 * 
	 * @param _dynaBean
	 * @param _measureString
	 * @return DecimalNumber
	 */
	 public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _measureString)
	{
		return null;
	 }

 
	/**
	 * getActual
	 * 
	 * @param _dynaBean
	 * @param _measureString
	 * @return DecimalNumber
	 */
	 public DecimalNumber getActual(DynaBean _dynaBean, String _measureString)
	{
		return null;
	 }

 
	/**
	 * setMeasure
	 * 
	 * @param _dynaBean
	 * @param _measureString
	 * @param _actual
	 * @throws PromoException
	 */
	public void setMeasure(DynaBean _dynaBean, String _measureString, DecimalNumber _actual)
		throws PromoException
	{
	 }

 
	/**
	 * consume
	 * 
	 * @param _dynaBean
	 * @param _measureString
	 * @param _consumed
	 */
	 public void consume(DynaBean _dynaBean, String _measureString, DecimalNumber _consumed)
	{
	 }

  
	/**
	 * assignActualWithQty
	 * 
	 * @param _privateInputData
	 */
	 public void assignActualWithQty( Map _privateInputData )
	{
	 }

 
	/**
	 * subtractMaxActualConsumed
	 * 
	 * @param _privateInputData
	 * @param _clearConsumed
	 */
	public void subtractMaxActualConsumed(Map _privateInputData, boolean _clearConsumed)
	{
	 }

   
	/**
	 * zeroConsumedProperty
	 * 
	 * @param _elementDynaBean
	 */
	protected void zeroConsumedProperty(DynaBean _elementDynaBean)
	{
	}

   
	/**
	 * assignPropertyActual
	 * 
	 * @param _elementDynaBean
	 */
	protected void assignPropertyActual(DynaBean _elementDynaBean)
	{
	 }

    
	/**
	 * subtractMaxConsumedProperty
	 * 
	 * @param _clearConsumed
	 * @param _elementDynaBean
	 */
	protected void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean)
	{
	}

     
	/**
	 * split
	 * 
	 * @param _bean
	 * @param _measureString
	 * @param _measureDouble
	 * @return DynaBean
	 * @throws PromoException
	 */
	 public DynaBean split( DynaBean _bean, String _measureString, DecimalNumber _measureDouble)
		throws PromoException
	{
		// Events are not split; callers get null instead of a new bean.
		return null;
	}

 
	/** 
	 * addCopyBean
	 * @param _elementCollection	Event collection.
	 * @param _copyBean				Copy bean.
	 * @throws PromoException
	 */
	protected void addCopyBean(ElementCollection _elementCollection,DynaBean _copyBean) throws PromoException {
	}
	
	/**
	 * buildCopyElement
	 * 
	 * @param _valueDynaBean
	 * @param _bNegative
	 * @return DynaBean
	 */
	 public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bNegative)
		 throws PromoException
	{
		// No copy bean is built for events, and null is returned.
		return null;
	 }

 
	/**
	 * buildElementDataBean
	 * 
	 * @param _dynaBean
	 * @return ElementDataBean
	 */
	 public ElementDataBean buildElementDataBean(DynaBean _dynaBean)
	{

		EventDataBean _eventDataBean = new EventDataBean();

		_eventDataBean.setId((String)_dynaBean.get(ID));
		// "seq" is the same key remove matches on. Every value read here must be a String, or the
		// cast fails.
		_eventDataBean.setSequence((String)_dynaBean.get("seq"));
        _eventDataBean.setType((String)_dynaBean.get(TYPE));
        _eventDataBean.setValue((String)_dynaBean.get(VALUE));
		return _eventDataBean;
	 }

 
	/**
	 * joinBean
	 * 
	 * @param _hostBean
	 * @param _mergeBean
	 */
	 public void joinBean(DynaBean _hostBean, DynaBean _mergeBean)
	{

	 }
 

}
