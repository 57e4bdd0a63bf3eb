package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.ItemDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

/**
 * Beans handled here keep actual and consumed as percentages on a 0 to 100 scale, next to the
 * measures qty, magnitude and xprice.
 */
public class ItemSessionHelper extends ElementSessionHelper implements ItemPropertyNamesConstants{

    /**
     * The shared constants are copied wherever they are stored in a bean, so arithmetic on a bean
     * value cannot change the constant.
     */
    protected static final DecimalNumber D100 = new DecimalNumber(100L);

    protected static final DecimalNumber D0 = new DecimalNumber(0L);

    protected void addCopyBean(ElementCollection _elementCollection,
                               DynaBean _copyBean)
        throws PromoException
    {
        try{
            // Every copy inserted into the collection starts at actual 100%.
            _elementCollection.addBeanCopy(_copyBean, "actual", new DecimalNumber(ItemSessionHelper.D100));
        }
        catch(Exception _e){
            throw new PromoException("ItemSessionHelper::addCopyBean - Error trying to insert a bean at the element collection.");
        }
    }

    public void remove(PromoSession _session,
                       DynaBean _messageDynaBean)
    {
        // Elements are matched for removal by their seq property.
        remove(_session, _messageDynaBean, "seq");    
    }

    /**
     * Assumes the actual propierty as 100%.
     */
    protected void assignPropertyActual(DynaBean _elementDynaBean){
        _elementDynaBean.set("actual", new DecimalNumber(ItemSessionHelper.D100));
    }

    /**
     * Assumes consumed propierty as 0%.
     */
    protected void zeroConsumedProperty(DynaBean _elementDynaBean){
        _elementDynaBean.set("consumed", new DecimalNumber(ItemSessionHelper.D0));
    }

    /**
     * Subtracts the consumed percentage from the actual percentage, optionally resetting consumed to 0%.
     */
    protected void subtractMaxConsumedProperty(boolean _clearConsumed,
                                               DynaBean _elementDynaBean)
    {
        DecimalNumber _fActual   = (DecimalNumber)_elementDynaBean.get("actual");
        DecimalNumber _fConsumed = (DecimalNumber)_elementDynaBean.get("consumed");
        if( _fConsumed.compareTo(_fActual) > 0 )
        {
            logger.debug("************* " + getClass() + "::subtractMaxActualConsumed() - ERROR?: Consumed > Actual *************");
        }

        // Actual may drop below zero, because consumed greater than actual is only logged. For
        // example, actual 100 and consumed 30 give 70.
        _elementDynaBean.set("actual", new DecimalNumber(_fActual).sub(_fConsumed));
        if(_clearConsumed)
            _elementDynaBean.set("consumed", new DecimalNumber(ItemSessionHelper.D0));
    }

    /**
     * Apply a list of benefits to actual ElementCollection: incroment or decrement xprice property
     * @param _promotionWorkData contains benefits and actual ElementCollection (using privateData).
     */
    public void applyMonetaryBenefits(PromotionWorkData _promotionWorkData){
        // Decrement or incroment xprices of the original elements.
        ElementCollection _elementCollection = (ElementCollection) _promotionWorkData.getPrivateInputData().get(rootCollectionName);
        List _monetaryBenefits = _promotionWorkData.getMonetaryBenefits();

        // Iteration starts at the saved index, not at zero, so each benefit in the list changes
        // xprice exactly once.
        ListIterator _monetaryBenefitsIterator = _monetaryBenefits.listIterator(_promotionWorkData.getApplyFromBenefit());
        while(_monetaryBenefitsIterator.nextIndex() < _monetaryBenefits.size()){
            // the promotion data work get the next benefit
            ApplicableBenefit _applicableBenefit = (ApplicableBenefit)_monetaryBenefitsIterator.next();
            // we need the id of the original elements affected. The benefit use a list of beans copy.
            Iterator _benefitBeanIterator = _applicableBenefit.getMonetaryBenefitBeanList().listIterator(0);
            while( _benefitBeanIterator.hasNext() )
            {
                MonetaryBenefitBean _monetaryBenefitBean = (MonetaryBenefitBean)_benefitBeanIterator.next();
                Integer _beanId = new Integer(_monetaryBenefitBean.getSessionBeanID());
                // getOriginalBean returns null when no element carries the benefit's session bean
                // id.
                applyMonetaryBenefit(_monetaryBenefitBean, getOriginalBean(_elementCollection,_beanId));
            }
        }
       // Recording the list size as the start index means the next call applies only benefits
       // added after this one. Without it, earlier benefits would be applied to xprice a second
       // time.
       _promotionWorkData.setApplyFromBenefit(_promotionWorkData.getMonetaryBenefits().size());
    }

    /**
    * Return an specific element searching through his ID.
    * @param _collection contains a list of dataDynaBeans.
    * @param _beanId identifies the element.
    */
    private DataDynaBean getOriginalBean(ElementCollection _collection, Integer _beanId)
    {
        ArrayList _elements = _collection.getElements();
        int _size = _elements.size();
        DataDynaBean _bean;

        for(int _i = 0; _i < _size; _i++){
            _bean = (DataDynaBean) _elements.get(_i);
            // The beanId value must be an Integer for equals to match. The first match wins, and
            // null is returned if there is none.
            if(_bean.get("beanId").equals(_beanId)){
                return _bean;
            }
        }
        return null;
    }

    /**
     * Apply one benefit to an item.
     * @param _benefitBean a benefitBean to be applied to _item.
     * @param _item a dynaBean to be modified.
     */
    public void applyMonetaryBenefit(MonetaryBenefitBean _benefitBean, DynaBean _item)
    {
        DecimalNumber _xPriceDiference = _benefitBean.getXPriceDifference();
        // A null difference leaves xprice untouched. For example, xprice 10 with a deduction of 2
        // becomes 8, and any other type makes it 12.
        if(_xPriceDiference != null)
        {
            // 'deduction' subtracts, any other type adds.
            if("deduction".equals(_benefitBean.getMonetaryBenefitType())){
                _item.set("xprice",new DecimalNumber((DecimalNumber)_item.get("xprice")).sub(_xPriceDiference));
            }
            else{
                _item.set("xprice",new DecimalNumber((DecimalNumber)_item.get("xprice")).add(_xPriceDiference));
            }
        }
    }

    /**
    * Merges the consumption of the items of both promotions into the first one,
    * keeping for each item the lower actual and the lower remaining percentage.
    * @param _firstPromotionWorkData a promotion, modified.
    * @param _secondPromotionWorkData a promotion.
    */
    public void maximizeConsumption(PromotionWorkData _firstPromotionWorkData, PromotionWorkData _secondPromotionWorkData)
    {
        List _firstItemList  = ((ElementCollection)_firstPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();
        List _secondItemList = ((ElementCollection)_secondPromotionWorkData.getPrivateInputData().get(rootCollectionName)).getElements();

        // assume same id, ordered.
        for( int _iIdx = 0; _iIdx < _firstItemList.size(); ++_iIdx )
        {
            DynaBean _firstItem = (DynaBean)_firstItemList.get(_iIdx);
            DynaBean _secondItem = (DynaBean)_secondItemList.get(_iIdx);

            DecimalNumber _firstActual = (DecimalNumber)_firstItem.get("actual");
            DecimalNumber _secondActual = (DecimalNumber)_secondItem.get("actual");
            DecimalNumber _firstConsumed = (DecimalNumber)_firstItem.get("consumed");
            DecimalNumber _secondConsumed = (DecimalNumber)_secondItem.get("consumed");

            DecimalNumber _firstRemaining  = new DecimalNumber(_firstActual).sub(_firstConsumed);
            DecimalNumber _secondRemaining = new DecimalNumber(_secondActual).sub(_secondConsumed);

            // Actual and remaining are minimised independently, so they may come from different
            // promotions. Consumed is then derived as actual minus remaining. For example, 100/30
            // (remaining 70) against 80/0 (remaining 80) gives actual 80, remaining 70 and
            // consumed 10.
            DecimalNumber _actual = ( _firstActual.compareTo(_secondActual) < 0 ? _firstActual : _secondActual );
            DecimalNumber _remaining = (_firstRemaining.compareTo(_secondRemaining) < 0 ? _firstRemaining : _secondRemaining );
            DecimalNumber _consumed = new DecimalNumber(_actual).sub(_remaining);

            //apply result
            _firstItem.set("actual", new DecimalNumber(_actual) );
            _firstItem.set("consumed", new DecimalNumber(_consumed) );
        }

    }


    /**
  * Adds measure * amount over the elements of the list until _totalElementMeasure is used up;
  * the last element only contributes the remaining measure.
  * @param _dynaBeanList elements to add up.
  * @param _totalElementMeasure total measure to take from the list.
  * @param _measurePropertyString property holding the measure of each element.
  * @param _amountPropertyString property holding the amount per measure unit.
  * @return the added amount.
  */
    public DecimalNumber rekonListBase(List _dynaBeanList,
                                       DecimalNumber _totalElementMeasure,
                                       String _measurePropertyString,
                                       String _amountPropertyString)
   {
      int _iListSize = _dynaBeanList.size();
      DecimalNumber _fAddedAmount = new DecimalNumber(0L);
      DecimalNumber _fRemaining = new DecimalNumber(_totalElementMeasure);

      for( int _iIdx = 0; _iIdx < _iListSize; ++_iIdx )
      {
         DynaBean _element = (DynaBean)_dynaBeanList.get(_iIdx);

         DecimalNumber _elementMeasure = (DecimalNumber)_element.get(_measurePropertyString);
         // Only the part of the measure still owed is priced on the element that overshoots. For
         // example, measures 2 and 3 at amounts 5 and 4, with a total of 4, give 2 * 5 + 2 * 4 =
         // 18. If the total exceeds the sum of the measures, every element is added in full.
         if( _fRemaining.compareTo(_elementMeasure) < 0 )
         {
            // The sum is accumulated in place on _fAddedAmount, so the return value of add is not
            // needed here.
            _fAddedAmount.add( (new DecimalNumber(_fRemaining)).mul((DecimalNumber)_element.get(_amountPropertyString)) );
            _fRemaining.setValue(0L);
            break;
         }
         else
         {
            DecimalNumber _elementAmount = (new DecimalNumber(_elementMeasure)).mul((DecimalNumber)_element.get(_amountPropertyString));
            _fRemaining.sub(_elementMeasure);
            _fAddedAmount.add(_elementAmount);
         }
      }

      return _fAddedAmount;
   }

    public DynaBean buildResultListElement(DynaBean _valueDynaBean,
                                           String _measurePropertyNameString,
                                           DecimalNumber _fMeasure) throws PromoException
   {
      DynaBean _dynaBean = null;
      try
      {
         _dynaBean = buildResultListElement(_valueDynaBean);
      }
      catch(Exception _e)
      {
         // Any failure while building the element is wrapped as a PromoException.
         throw new PromoException(_e);
      }

      // The measure is passed as a copy, because setMeasure stores the given instance directly in
      // the bean.
      setMeasure(_dynaBean,_measurePropertyNameString,new DecimalNumber(_fMeasure));

      return _dynaBean;
   }

    /**
    * Get item dynabean
    * @param _itemBean      bean containing the key to look for an item
    * @param _privateInputData          Data containing [rootCollectionName] --> ElementCollection with original item beans
    * @return the original bean from the ElementCollection that matches _itemBean.
    * @exception PromoException
    */
    public DataDynaBean retrieveItemBean(DataDynaBean _itemBean,
                                         Map _privateInputData) throws PromoException
    {
        ElementCollection _elementCollection = (ElementCollection)_privateInputData.get(rootCollectionName);
        return retrieveBean(_itemBean, _elementCollection);
    }

    /**
    * Increment the consumed property with the amount of _copyBean
    * @param _copyBean       key
    * @param _originalBean   bean to be modified
    */
    public void incrementConsumedProperty(DataDynaBean _copyBean,
                                          DataDynaBean _originalBean)
   {
      // check out some property: qty,magnitude,xprice,originalXprice
      String _property = "qty";
      DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         incrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "xprice";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         incrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "magnitude";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         incrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "originalXprice";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         incrementConsumedProperty(_property,_double,_originalBean);
         return;
      }
   }

    /**
    * Increment the consumed property with the percentage _propertyDouble represents of _property
    * @param _property
    * @param _propertyDouble
    * @param _originalBean
    */
    public void incrementConsumedProperty(String _property,
                                          DecimalNumber _propertyDouble,
                                          DataDynaBean _originalBean)
   {
      DecimalNumber _fConsumedProperty = (DecimalNumber)_originalBean.get("consumed");
      DecimalNumber _fProperty = (DecimalNumber)_originalBean.get(_property);
      // A non-positive original value returns without change, which also keeps the division below
      // from seeing zero.
      if( _fProperty.compareTo(ItemSessionHelper.D0) <= 0 ) return; // or exception

      // The consumed share is copy value / original value * 100. For example, copy qty 2 against
      // original qty 8 adds 25 to consumed.
      DecimalNumber _fNewPercentage = (new DecimalNumber(_propertyDouble)).div(_fProperty).mul(100L);
      DecimalNumber _fResultPercentage = (new DecimalNumber(_fConsumedProperty)).add(_fNewPercentage);
      _originalBean.set("consumed"
                        , new DecimalNumber(_fResultPercentage));
   }

   /**
    * Decrement the consumed property with the amount of _copyBean
    * @param _copyBean
    * @param _originalBean
    * @exception PromoException
    */
    public void decrementConsumedProperty(DataDynaBean _copyBean,
                                          DataDynaBean _originalBean) throws PromoException
   {
      // check out some property: qty,magnitude,xprice,originalXprice
      String _property = "qty";
      DecimalNumber _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         decrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "xprice";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         decrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "magnitude";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         decrementConsumedProperty(_property,_double,_originalBean);
         return;
      }

      _property = "originalXprice";
      _double = (DecimalNumber)_copyBean.get(_property);
      if( _double.compareTo(ItemSessionHelper.D0) > 0 ){
         decrementConsumedProperty(_property,_double,_originalBean);
         return;
      }
   }

    /**
    * Decrement the consumed property with the percentage _propertyDouble represents of _property
    * @param _property
    * @param _propertyDouble
    * @param _originalBean
    */
    public void decrementConsumedProperty(String _property,
                                          DecimalNumber _propertyDouble,
                                          DataDynaBean _originalBean)
   {
      DecimalNumber _fConsumedProperty = (DecimalNumber)_originalBean.get("consumed");
      DecimalNumber _fProperty = (DecimalNumber)_originalBean.get(_property);
      // A non-positive original value returns without change, which avoids dividing by zero.
      if( _fProperty.compareTo(ItemSessionHelper.D0) <= 0 ) return; // or exception

      // The same share as in incrementConsumedProperty is subtracted. Nothing stops consumed from
      // going below zero.
      DecimalNumber _fNewPercentage = (new DecimalNumber(_propertyDouble)).div(_fProperty).mul(100L);
      _originalBean.set("consumed"
                        , new DecimalNumber(_fConsumedProperty).sub(_fNewPercentage));
   }

    /**
    * Compares two item beans by the given property.
    * @param _itemDynaBean0 dynabean
    * @param _itemDynaBean1 dynabean
    * @param _propertyNameString property to compare by
    * @exception IllegalArgumentException if the property is not supported
    */
    public int compareItemByProperty(DynaBean _itemDynaBean0,
                                     DynaBean _itemDynaBean1,
                                     String _propertyNameString) throws IllegalArgumentException
   {
      // Only the listed property names are supported, and any other name throws
      // IllegalArgumentException.
      if( _propertyNameString.equals("seq") )
      {
         return stringToIntegerPropertyCompare(_itemDynaBean0,_itemDynaBean1,_propertyNameString);
      }
      else
      if( _propertyNameString.equals("code") )
      {
         return stringToBigIntegerPropertyCompare(_itemDynaBean0,_itemDynaBean1,_propertyNameString);
      }
      else
      if( _propertyNameString.equals("unitprice") || _propertyNameString.equals("xprice") ||
          _propertyNameString.equals("magnitude") || _propertyNameString.equals("qty") )
      {
         return doublePropertyCompare(_itemDynaBean0,_itemDynaBean1,_propertyNameString);
      }
      else
      if( _propertyNameString.equals("level1") || _propertyNameString.equals("level2") ||
          _propertyNameString.equals("supplier") )
      {
         return stringPropertyCompare(_itemDynaBean0,_itemDynaBean1,_propertyNameString);
      }
      else
      {
         throw new IllegalArgumentException(_propertyNameString + " is not a proprety of item bean or the comparison for this property is unimplemented yet." );
      }
   }

    /**
     * originalXprice is not a measure, so getActual, getActualMinusConsumed, setMeasure and split
     * reject it.
     */
    protected boolean isMeasure(String _string)
   {
      if( _string.equals("qty") || _string.equals("magnitude") || _string.equals("xprice") ) return true;
      return false;
   }

    /**
    * Retrieve (actual-consumed)* _string property value(xprice, qty or magnitude).
    * @param _dynaBean
    * @param _string must be a qty, magnitude or xprice measure.
    * @return ((actual-consumed)*_string),
    * or null if string isn't a qty, magnitude or xprice.
    */
    public DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _string)
   {
      // Both percentages are divided by 100 before use. For example, actual 100, consumed 25 and
      // qty 4 give 0.75 * 4 = 3.
      if( !isMeasure(_string) ) return null;
      DecimalNumber _fMeasure  = (DecimalNumber)_dynaBean.get(_string);
      DecimalNumber _fActual   = (new DecimalNumber((DecimalNumber)_dynaBean.get("actual"))).div(100L);
      DecimalNumber _fConsumed = (new DecimalNumber((DecimalNumber)_dynaBean.get("consumed"))).div(100L);
      return (new DecimalNumber(_fActual)).sub(_fConsumed).mul(_fMeasure);
   }

    /**
    * Retrieve (actual)* _string property value(xprice, qty or magnitude).
    * @param _dynaBean
    * @param _string must be a qty, magnitude or xprice measure.
    * @return ((actual)*_string),
    * or null if string isn't a qty, magnitude or xprice.
    */
    public DecimalNumber getActual(DynaBean _dynaBean, String _string)
   {
      // For example, actual 50 and xprice 20 give 10.
      if( !isMeasure(_string) ) return null;
      DecimalNumber _fMeasure  = (DecimalNumber)_dynaBean.get(_string);
      DecimalNumber _fActual   = (new DecimalNumber((DecimalNumber)_dynaBean.get("actual"))).div(100L);
      return (new DecimalNumber(_fMeasure)).mul(_fActual);

   }

    /**
    * Sets the _attribute measure to _anmount and rescales the other measures and percentages of _dynaBean.
    * @param _dynaBean
    * @param _attribute attribute to set
    * @param _anmount amount value
    * @exception PromoException if _attribute isn't a measure
    */
    public void setMeasure(DynaBean _dynaBean, String _attribute, DecimalNumber _anmount)
        throws PromoException
   {
      if( !isMeasure(_attribute) ) throw new PromoException();

      DecimalNumber _fOriginal = (DecimalNumber)_dynaBean.get(_attribute);

      // A non-positive current value returns before anything is set, which leaves the bean fully
      // unchanged.
      if( _fOriginal.compareTo(ItemSessionHelper.D0) <= 0 ) return; // or exception

      _dynaBean.set(_attribute, _anmount);

      DecimalNumber _fNew = _anmount;

      // Now update: actual, consumed, xprice, magnitude, qty
      DecimalNumber _fActual = (DecimalNumber)_dynaBean.get("actual");
      if( _fActual.compareTo(ItemSessionHelper.D0) != 0 )
      {
         // The new actual is new * 100 / (actual / 100 * original). For example, actual 100,
         // original qty 4 and new qty 2 give 2 * 100 / (1 * 4) = 50. A zero actual is skipped
         // because it would be the divisor.
         _fActual = (new DecimalNumber(_fNew)).mul(100L).div ( (new DecimalNumber(_fActual)).div(100L).mul(_fOriginal) );
         _dynaBean.set("actual"
                     , _fActual);
      }

      DecimalNumber _fConsumed = (DecimalNumber)_dynaBean.get("consumed");
      if( _fConsumed.compareTo(ItemSessionHelper.D0) != 0 )
      {
         // Consumed is recomputed by the same formula, with consumed in place of actual. For
         // example, consumed 50, original 4 and new 2 give 2 * 100 / (0.5 * 4) = 100. A zero
         // consumed is left untouched so the division never sees zero.
         _fConsumed = (new DecimalNumber(_fNew)).mul(100L).div( (new DecimalNumber(_fConsumed)).div(100L).mul(_fOriginal) );
         _dynaBean.set("consumed"
                     , _fConsumed);
      }

      // Every measure other than the one being set is scaled by new / original. For example,
      // xprice 10 with qty going from 4 to 2 becomes 5.
      if( !_attribute.equals("xprice") )
      {
         DecimalNumber _fAmount = (DecimalNumber)_dynaBean.get("xprice");
         _fAmount = (new DecimalNumber(_fNew)).mul(_fAmount).div(_fOriginal);
         _dynaBean.set( "xprice", new DecimalNumber(_fAmount));
      }

      if( !_attribute.equals("magnitude") )
      {
         DecimalNumber _fWeight = (DecimalNumber)_dynaBean.get("magnitude");
         _fWeight = (new DecimalNumber(_fNew)).mul(_fWeight).div(_fOriginal);
         _dynaBean.set( "magnitude", new DecimalNumber(_fWeight));
      }

      if( !_attribute.equals("qty") )
      {
         DecimalNumber _fQty = (DecimalNumber)_dynaBean.get("qty");
         _fQty = (new DecimalNumber(_fNew)).mul(_fQty).div(_fOriginal);
         _dynaBean.set( "qty", new DecimalNumber(_fQty));
      }
    }

    /**
    * Consumes _anmount measure from _attribute property, increasing the 'consumed' percentage of _dynaBean.
    * @param _dynaBean
    * @param _attribute attribute to consume
    * @param _anmount amount value to consume
    */
    public void consume(DynaBean _dynaBean, String _attribute, DecimalNumber _anmount)
   {
      DecimalNumber _fMeasure = (DecimalNumber)_dynaBean.get(_attribute);

      // A non-positive measure returns without change, which avoids dividing by zero.
      if( _fMeasure.compareTo(ItemSessionHelper.D0) <= 0 ) return; // or exception

      // The consumed percentage grows by amount / measure * 100. For example, consuming 1 of qty 4
      // raises consumed from 20 to 45. Consumed is not capped at actual.
      DecimalNumber _fPercentage = (new DecimalNumber(_anmount)).div(_fMeasure).mul(100L);
      _dynaBean.set("consumed"
                  , (new DecimalNumber((DecimalNumber)_dynaBean.get("consumed"))).add(_fPercentage));
   }

    /**
    * Split the _measure quantity from _bean item.
    * @param _bean
    * @param _attribute must be a qty, magnitude or xprice measure.
    * @param _measure amount to split off
    * @exception PromoException
    */
    public DynaBean split(DynaBean _bean, String _attribute, DecimalNumber _measure)
    throws PromoException
   {
      if( !this.isMeasure(_attribute) ) throw new PromoException("ItemSessionHelper::split - _attribute isn't a measure.");

      DynaBean _newBean;
      try{
         _newBean = buildResultListElement(_bean);
      }
      catch(Exception _e){
         throw new PromoException(_e);
      }
      DecimalNumber _originalQty = (DecimalNumber)_bean.get("qty");
      DecimalNumber _originalWeight = (DecimalNumber)_bean.get("magnitude");
      DecimalNumber _originalPrice = (DecimalNumber)_bean.get("xprice");
      DecimalNumber _notModifiedPrice = (DecimalNumber)_bean.get("originalXprice");

      DecimalNumber _ratio = (new DecimalNumber(1L));
      DecimalNumber _originalQtyRatio = _measure;
      DecimalNumber _originalWeightRatio = _measure;
      DecimalNumber _originalPriceRatio = _measure;
      DecimalNumber _notModifiedPriceRatio = _measure;

      // we need ratio: qty, magnitude or xprice. For the others, should be same value than _measure.
      if( _attribute.equals("qty") ){
         // If the chosen attribute is zero, the ratio stays 1 and the other measures move to the
         // new bean whole.
         if( _originalQty.compareTo(ItemSessionHelper.D0) != 0 ){
            _ratio = (new DecimalNumber(_originalQtyRatio)).div(_originalQty);
         }
         _originalWeightRatio = (new DecimalNumber(_originalWeight)).mul(_ratio);
         _originalPriceRatio  = (new DecimalNumber(_originalPrice)).mul(_ratio);
         _notModifiedPriceRatio = (new DecimalNumber(_notModifiedPrice)).mul(_ratio);
      }
      else if( _attribute.equals("magnitude") ){
         if( _originalWeight.compareTo(ItemSessionHelper.D0) != 0 ){
            _ratio = (new DecimalNumber(_originalWeightRatio)).div(_originalWeight);
         }
         _originalQtyRatio   = (new DecimalNumber(_originalQty)).mul(_ratio);
         _originalPriceRatio = (new DecimalNumber(_originalPrice)).mul(_ratio);
         _notModifiedPriceRatio = (new DecimalNumber(_notModifiedPrice)).mul(_ratio);
      }
      else if( _attribute.equals("xprice") ){
         if( _originalPrice.compareTo(ItemSessionHelper.D0) != 0 ){
            _ratio = (new DecimalNumber(_originalPriceRatio)).div(_originalPrice);
         }
         _originalQtyRatio   = (new DecimalNumber(_originalQty)).mul(_ratio);
         _originalWeightRatio= (new DecimalNumber(_originalWeight)).mul(_ratio);
         _notModifiedPriceRatio = (new DecimalNumber(_notModifiedPrice)).mul(_ratio);
      }

      // set _bean as new created bean modifications
      _newBean.set("qty", new DecimalNumber(_originalQtyRatio) );
      _newBean.set("magnitude", new DecimalNumber(_originalWeightRatio) );
      _newBean.set("xprice", new DecimalNumber(_originalPriceRatio) );
      _newBean.set("originalXprice", new DecimalNumber(_notModifiedPriceRatio) );

      // apply modifications to originalBean
      _bean.set("qty", (new DecimalNumber(_originalQty)).sub(_originalQtyRatio ) );
      _bean.set("magnitude", (new DecimalNumber(_originalWeight)).sub(_originalWeightRatio) );
      _bean.set("xprice", (new DecimalNumber(_originalPrice)).sub(_originalPriceRatio) );
      _bean.set("originalXprice", (new DecimalNumber(_notModifiedPrice)).sub(_notModifiedPriceRatio) );

      return _newBean;
   }

    /**
    * Return the ratio of _attribute
    */
    private DecimalNumber getRatio(String _attribute,
                                   DecimalNumber _measure,
                                   DecimalNumber _originalQty,
                                   DecimalNumber _originalWeight,
                                   DecimalNumber _originalPrice)
   {
      // The ratio is measure / original value of the given attribute. It falls back to 1 when the
      // attribute is not matched or its value is zero.
      if( _attribute.equals("qty") && _originalQty.compareTo(ItemSessionHelper.D0) != 0 ){
         return (new DecimalNumber(_measure)).div(_originalQty);
      }
      else if( _attribute.equals("magnitude") && _originalWeight.compareTo(ItemSessionHelper.D0) != 0 ){
         return (new DecimalNumber(_measure)).div(_originalWeight);
      }
      else if( _attribute.equals("xprice") && _originalPrice.compareTo(ItemSessionHelper.D0) != 0 ){
         return (new DecimalNumber(_measure)).div(_originalPrice);
      }
      return (new DecimalNumber(1L));
   }

    /**
    * Build a copy element from the bean.
    * @param _valueDynaBean
    * @param _bFlag true builds the copy with the remaining (actual - consumed) percentage,
    *        false builds it with the actual percentage.
    * @return A copy element bean, or null if the percentage is not positive.
    * @exception PromoException
    */
    public DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bFlag)
    throws PromoException
   {
      DecimalNumber _percentage = new DecimalNumber(0L);
      if( _bFlag )
      {
         _percentage = (new DecimalNumber((DecimalNumber)_valueDynaBean.get("actual")))
                  .sub((DecimalNumber)_valueDynaBean.get("consumed"));
      }else{
         _percentage = (new DecimalNumber((DecimalNumber)_valueDynaBean.get("actual")));
      }

      // A percentage that is zero or below yields null instead of an empty copy, so callers must
      // handle null.
      if( _percentage.compareTo(ItemSessionHelper.D0) <= 0 ){
         return null;
      }

      return buildCopyElement(_valueDynaBean,_percentage,null,"consumed","actual");
   }

    /**
    * Build a copy element from the bean with the measures scaled to _percentage.
    * @param _valueDynaBean
    * @param _percentage quantity
    * @param _propertyNameString evaluation property
    * @param _consumedString name of the consumed property
    * @param _actualString name of the actual property
    * @return A copy element dynamic bean.
    * @exception PromoException
    */
    protected DynaBean buildCopyElement(DynaBean _valueDynaBean,
                                        DecimalNumber _percentage,
                                        String _propertyNameString,
                                        String _consumedString,
                                        String _actualString)
    throws PromoException
   {
      DynaBean _dynaBean = buildCopyElement(_valueDynaBean,_consumedString,_actualString);

      // Measures are scaled by percentage / 100. For example, 40 scales qty 5 to 2.
      DecimalNumber _newPercentage = (new DecimalNumber(_percentage)).div(100L);

      _dynaBean.set("qty"         , (new DecimalNumber((DecimalNumber)_dynaBean.get("qty"         ))).mul(_newPercentage));
      _dynaBean.set("xprice"      , (new DecimalNumber((DecimalNumber)_dynaBean.get("xprice"      ))).mul(_newPercentage));
      _dynaBean.set("magnitude"   , (new DecimalNumber((DecimalNumber)_dynaBean.get("magnitude"   ))).mul(_newPercentage));
      _dynaBean.set("originalXprice" , (new DecimalNumber((DecimalNumber)_dynaBean.get("originalXprice"))).mul(_newPercentage));

      return _dynaBean;
   }


    /**
    * Use the propierty actual to build a response.
    * @return an item bean for response messages.
    */
    public ElementDataBean buildElementDataBean(DynaBean _dynaBean)
   {
      ItemDataBean _itemDataBean = new ItemDataBean();

      _itemDataBean.setBrand((String)_dynaBean.get("brand"));
      _itemDataBean.setCode((String)_dynaBean.get("code"));
      _itemDataBean.setDepartament((String)_dynaBean.get("level1"));
      _itemDataBean.setDiscountable((Boolean)_dynaBean.get("discountable"));
      _itemDataBean.setFamily((String)_dynaBean.get("level2"));
      _itemDataBean.setSequence((String)_dynaBean.get("seq"));
      _itemDataBean.setSupplier((String)_dynaBean.get("supplier"));
      _itemDataBean.setUnitPrice((DecimalNumber)_dynaBean.get("unitprice"));
      _itemDataBean.setCategory((String)_dynaBean.get("level3"));

      // Assign actual values.
      _itemDataBean.setQuantity(getActual(_dynaBean,"qty"));
      _itemDataBean.setMagnitude(getActual(_dynaBean,"magnitude"));
      _itemDataBean.setXPrice(getActual(_dynaBean,"xprice"));

      return _itemDataBean;
   }

    /**
    * Joins two beans.
    * Be careful, before use this method the beans have to have the same ID (Item identifier).
    *  It's considers _bean1 as the original and do the join as _bean1 = _bean1+_bean2
    */
    public void joinBean(DynaBean _bean1, DynaBean _bean2){

        DecimalNumber _xprice1 = (DecimalNumber) _bean1.get("xprice");
        DecimalNumber _xprice2 = (DecimalNumber) _bean2.get("xprice");
        DecimalNumber _xprice = new DecimalNumber(_xprice1).add(_xprice2);

        DecimalNumber _qty1 = (DecimalNumber) _bean1.get("qty");
        DecimalNumber _qty2 = (DecimalNumber) _bean2.get("qty");
        DecimalNumber _qty = new DecimalNumber(_qty1).add(_qty2);

        DecimalNumber _mag1 = (DecimalNumber) _bean1.get("magnitude");
        DecimalNumber _mag2 = (DecimalNumber) _bean2.get("magnitude");
        DecimalNumber _mag = new DecimalNumber(_mag1).add(_mag2);

        DecimalNumber _original1 = (DecimalNumber) _bean1.get("originalXprice");
        DecimalNumber _original2 = (DecimalNumber) _bean2.get("originalXprice");
        DecimalNumber _original = new DecimalNumber(_original1).add(_original2);

        DecimalNumber _actual1 = (DecimalNumber) _bean1.get("actual");
        DecimalNumber _actual2 = (DecimalNumber) _bean2.get("actual");
        // Actual and consumed become averages weighted by xprice. For example, xprice 10 at actual
        // 100 and xprice 30 at actual 50 give (1000 + 1500) / 40 = 62.5. The combined xprice is
        // the divisor, so it must be non-zero.
        DecimalNumber _actual =
                (new DecimalNumber(_xprice1).mul(_actual1).add(new DecimalNumber(_xprice2).mul(_actual2))).div(_xprice);

        DecimalNumber _consumed1 = (DecimalNumber) _bean1.get("consumed");
        DecimalNumber _consumed2 = (DecimalNumber) _bean2.get("consumed");
        DecimalNumber _consumed = (new DecimalNumber(_xprice1).mul(_consumed1).
                add(new DecimalNumber(_xprice2).mul(_consumed2))).div(_xprice);
        
        _bean1.set("xprice",new DecimalNumber(_xprice));
        _bean1.set("qty",new DecimalNumber(_qty));
        _bean1.set("magnitude",new DecimalNumber(_mag));
        _bean1.set("actual", new DecimalNumber(_actual));
        _bean1.set("consumed",new DecimalNumber(_consumed));
        _bean1.set("originalXprice",new DecimalNumber(_original));
    }

    /**
     * Answer true if xprice, qty, magnitude and originalXprice of the bean are all zero.
     */
    public boolean isVoid(DynaBean _dynaBean){
        // The bean counts as void only if all four values equal zero. Actual and consumed are not
        // checked.
        if( ((DecimalNumber) _dynaBean.get("xprice")).equals(new DecimalNumber(0L))
                && ((DecimalNumber) _dynaBean.get("qty")).equals(new DecimalNumber(0L))
                && ((DecimalNumber) _dynaBean.get("magnitude")).equals(new DecimalNumber(0L))
                && ((DecimalNumber) _dynaBean.get("originalXprice")).equals(new DecimalNumber(0L))){
            return true;
        }
        return false;
    }
}
