package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.util.BeanUtilities;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * ElementSessionHelper - Base class for element type session helpers.
 */
public abstract class ElementSessionHelper extends SessionHelper implements ElementPropertyNamesConstants
{
	/** Name of the session root collection for this type of elements. */
	protected String rootCollectionName = null;
	/** Class of the root collection. */
	protected Class rootCollectionClass = null;
	/** Content type read from the root collection definition. */
	protected String contentTypeString = null;
	
	/** Decimal number with (0) value. */
    private static final DecimalNumber D0 = new DecimalNumber(0L);


	/**
	 * initialize -  Initializes this.
	 * @param	_condition		Initialization condition.
	 * @throws	ConfigurationException
	 */
	public void initialize(Condition _condition)
	throws ConfigurationException
	{
		// The inherited condition is read right below, so the parent initialization must run
		// first.
		super.initialize(_condition);
		// Any failure in the four steps below, including an unknown class name, becomes one
		// ConfigurationException with a fixed message. The original cause is not attached.
		try
			{
			rootCollectionName = condition.getParameterCollectionField("@rootCollection");
			rootCollectionClass = Class.forName( condition.getParameterCollectionField( "@collectionClassName" ) );
			// The content type comes from the child condition named after the root collection.
			// createBasicStructure uses the same child to set up the collection structure.
			Condition _cond = condition.getConfiguration().createCondition(condition, rootCollectionName);
			contentTypeString = _cond.getParameterCollectionField("@contentType");
			}
		catch( Exception _exception )
			{
			throw new ConfigurationException("ElementCollection::setCollectionStructureCondition - Problems getting the elemen type, the root colletion name nor class.");
			}
	}


	/**
	 * createBasicStructure
	 * 
	 * 
	 * @param _session
	 * @throws ConfigurationException
	 */
	 public void createBasicStructure( PromoSession _session )
	 throws ConfigurationException
	 {
		createBasicStructure( _session.getInputData() );
	 }


	 /**
	  * createBasicStructure
	  * @param _inputData
	  * @throws ConfigurationException
	  */
	 public void createBasicStructure( Map _inputData )
	 throws ConfigurationException
	 {
		ElementCollection _elementCollection;
		try
			{
			// A new collection is made on every call. The configured class needs a reachable
			// no-argument constructor and must be an ElementCollection.
			_elementCollection = (ElementCollection) rootCollectionClass.newInstance();
			}
		catch( ClassCastException _e )
			{
			// Reached when the configured class is not an ElementCollection. This catch sits
			// before the general one so that this case gets its own message.
			throw new ConfigurationException("ElementCollection::createBasicStructure - Can't cast an instance of " + rootCollectionClass.getName() + " to ElementCollection");
			}
		catch (Exception _e)
			{
			throw new ConfigurationException("ElementCollection::createBasicStructure - Can't create an instance of " + rootCollectionClass.getName());
			}
		Condition _condition = condition.getConfiguration().createCondition(condition, rootCollectionName);
		try
			{
			_elementCollection.setCollectionStructure(  _condition );
			}
		catch( PromoException _promoException )
			{
			// A PromoException from setting up the structure is rethrown as a
			// ConfigurationException that wraps it.
			throw new ConfigurationException( _promoException );
			}
        
		// Map.put replaces any collection already stored under this name, so calling this again
		// resets it to a freshly created collection.
		_inputData.put(rootCollectionName, _elementCollection);
	 }


	/**
	 * remove
	 * 
	 * 
	 * @param _session
	 * @param _messageDynaBean
	 * @param _lineId
	 */
	protected void remove(PromoSession _session, DynaBean _messageDynaBean, String _lineId)
	{
		ElementCollection _elementCollection =
		    (ElementCollection) _session.getInputData().get(rootCollectionName);
		try
			{
			String _seqString = (String)_messageDynaBean.get(_lineId);
			DynaBean _foundBean = null;
			Iterator _iterator = _elementCollection.getElements().iterator();
			// Search the item with this sequence //
			while (_iterator.hasNext())
				{
				DynaBean _elementDynaBean = (DynaBean) _iterator.next();  
				// Only the first element whose value under _lineId equals the message's value is
				// taken. An element with a null value there throws NullPointerException, which the
				// catch below only logs.
				if (_elementDynaBean.get(_lineId).equals(_seqString))
					{
					_foundBean = _elementDynaBean;
					break;
					}
				}
	    
			// A missing element is logged and skipped, and the caller is not told.
			if( _foundBean == null )
				{
				logger.error("************* " + getClass() + "::remove() - ERROR?: Element was not present *************" );
				return;
				}
	    
			_elementCollection.remove(_foundBean);
			}
		catch( Exception _exception )
			{
			// Any failure in the lookup or removal ends here and is only logged. This includes a
			// collection missing from the input data and a non-String id in the message.
			logger.error(_exception);
			}
	}


	/** 
	 * add - Adds an element to promo name sessionCollection. The item is precreated as an empty bean with all its 
	 * 		properties and the real info is put into it.
	 * @param	_session		Promo session.
	 * @param	_messageDynaBean	Merged Dynabean with promoMessage's info.  
	 */
	public void add(PromoSession _session, DynaBean _messageDynaBean)
	{
		ElementCollection _elementCollection =
		    (ElementCollection) _session.getInputData().get(rootCollectionName);
		try
			{
			// Failures inside the collection's add are logged and not rethrown. The session may
			// then lack the element without the caller knowing.
			_elementCollection.add(_messageDynaBean, _session);
			}
		catch (Exception _exception)
			{
			logger.error("Error adding element.", _exception);
			}
	}

 
	/**
	 * addCopyBeanList - Adds to the input data collection associated to this helper all the beans contained
	 * in the given list (copy beans).
	 *  
	 * @param _copyBeanList		List containing copy beans.
	 * @param _inputData		Input data collection.
	 * @throws PromoException
	 */
	public void addCopyBeanList(List _copyBeanList, Map _inputData) throws PromoException {
		
		ElementCollection _elementCollection =
			(ElementCollection) _inputData.get(rootCollectionName);
		DynaBean _copyBean;
		
		// Beans are added in list order through the subclass's addCopyBean. A PromoException stops
		// the loop, and the beans before it stay added.
		for (int _iIdx = 0; _iIdx < _copyBeanList.size(); _iIdx++) {
			_copyBean = (DynaBean) _copyBeanList.get(_iIdx);
			addCopyBean(_elementCollection, _copyBean);
		}
		
	}

	
	/**
	 * addCopyBean - Abstract method.
	 * 
	 * @param _elementCollection	Element collection.
	 * @param _copyBean				Copy bean.
	 * @throws PromoException
	 */
	protected abstract void addCopyBean(ElementCollection _elementCollection, DynaBean _copyBean)
		throws PromoException;


	/**
	 * assignActualWithQty - Assigns actual value with available qty Methode for promotion workspace. 
	 *
	 * @param _session
	 */
	public void assignActualWithQty( PromoSession _session )
	{
		// Uses the session's input data, unlike the PromotionWorkData overload, which uses the
		// private input data.
		assignActualWithQty( _session.getInputData() );  
	}

	/**
	 * assignActualWithQty - Assigns actual value with available qty Methode for promotion workspace. 
	 *
	 * @param _promotionWorkData
	 */
	public void assignActualWithQty( PromotionWorkData _promotionWorkData )
	{
        // Works on the private input data of the work data, not on the session's input data.
        assignActualWithQty( _promotionWorkData.getPrivateInputData() );  
	}

 
	/**
	 * assignActualWithQty - Assigns actual value with available qty Methode for promotion workspace. 
	 *  
	 * @param _inputData
	 */
	public void assignActualWithQty( Map _inputData )
	{
		ElementCollection _elementCollection =
			(ElementCollection) _inputData.get(rootCollectionName);
		// The collection must already be in the map. If it is absent, get returns null and this
		// throws NullPointerException. An empty collection changes nothing.
		Iterator _iterator = _elementCollection.getElements().iterator();
        
		while (_iterator.hasNext())
		{
			DynaBean _elementDynaBean = (DynaBean) _iterator.next();
		    assignPropertyActual(_elementDynaBean);
		}
	}


	/**
	 * assignPropertyActual - Abstract method implemented in human readable promo definition classes.
	 * @param _elementDynaBean
	 */
	protected abstract void assignPropertyActual(DynaBean _elementDynaBean);
	
    
	/**
	 * zeroConsumedQty - Zeros consumedQty Methode for promotion workspace. 
	 *
	 * @param _session
	 */
	public void zeroConsumedQty(PromoSession _session)
	{
		zeroConsumedQty( _session.getInputData() );
	}

	/**
	 * zeroConsumedQty - Zeros consumedQty Methode for promotion workspace. 
	 *
	 * @param _promotionWorkData
	 */
	public void zeroConsumedQty(PromotionWorkData _promotionWorkData) 
	{
		zeroConsumedQty( _promotionWorkData.getPrivateInputData() );
	}

	
	/**
	 * zeroConsumedQty - Zeros consumedQty Methode for promotion workspace. 
	 *
	 * @param _map
	 */
	public void zeroConsumedQty(Map _map)
	{
		ElementCollection _elementCollection =
			(ElementCollection) _map.get(rootCollectionName);
		// Same rule as assignActualWithQty: the collection must be stored under
		// rootCollectionName.
		Iterator _iterator = _elementCollection.getElements().iterator();
		  
		while (_iterator.hasNext())
			{
			DynaBean _elementDynaBean = (DynaBean) _iterator.next();
			zeroConsumedProperty( _elementDynaBean );
			}
	}
	
   
	/**
	 * zeroConsumed - Abstract method for zeroing consumed qty for various element types.
	 * @param _elementDynaBean
	 */
	protected abstract void zeroConsumedProperty(DynaBean _elementDynaBean);


    
	/**
	 * subtractMaxActualConsumed - Subtracts max(actual,consumed) from actual
	 *
	 * @param _session
	 *  @param _clearConsumed
	 */
	public void subtractMaxActualConsumed( PromoSession _session, boolean _clearConsumed )
	{
		subtractMaxActualConsumed( _session.getInputData(), _clearConsumed );
	}

 
	/**
	 * subtractMaxActualConsumed - Subtracts max(actual,consumed) from actual.
	 * @param _promotionWorkData
	 */
	public void subtractMaxActualConsumed(PromotionWorkData _promotionWorkData, boolean _clearConsumed)
	{
		subtractMaxActualConsumed( _promotionWorkData.getPrivateInputData(), _clearConsumed );
	}
		
	  
	/**
	 * subtractMaxActualConsumed - Subtracts max(actual,consumed) from actual.
	 *
	 * @param _inputData
	 */
	public void subtractMaxActualConsumed( Map _inputData, boolean _clearConsumed )
	{
		ElementCollection _elementCollection =
			(ElementCollection) _inputData.get(rootCollectionName);

		// Each element is visited once, in collection order. The subclass decides per element what
		// is subtracted and whether consumed is cleared.
		Iterator _iterator = _elementCollection.getElements().iterator();
    
		while (_iterator.hasNext())
			{
			DynaBean _elementDynaBean = (DynaBean) _iterator.next();
			subtractMaxConsumedProperty(_clearConsumed, _elementDynaBean);
			}	    
    
	}

	
	/**
	 * subtractMaxConsumedProperty - Abstract method implemented on better elements.
	 * @param _clearConsumed
	 * @param _elementDynaBean
	 */
	protected abstract void subtractMaxConsumedProperty(boolean _clearConsumed, DynaBean _elementDynaBean);


	/**
	 * Returns the content type associated to the implementing element helper.
	 * @return		Content type associated to the implementing element helper.
	 * @throws		PromoException
	 */
	public String getContentType() throws PromoException {
		// initialize fills these fields. A null in any one of them means initialize has not run or
		// stopped part way.
		if( condition == null 
			|| rootCollectionName == null 
			|| contentTypeString == null )
			throw new PromoException( "ElementSessionHelper::getContentType - " +
					"The helper initialization hasn't been executed, or is incomplete yet.");
		return contentTypeString;
	}
   
    
	/**
	 * Splits the given bean in accordance to the given measure and returns the new bean
	 * containing this measure.
	 * @param 	_bean					Bean to be split.
	 * @param 	_measureString			Measure's property string name.
	 * @param 	_splitMeasureDouble		New value to be assigned to the measure property string.
	 * @return							The copy of the original bean with the
	 * 									measure splitted and containing the new measure.
	 */
	 public abstract DynaBean split(DynaBean _bean, String _measureString, DecimalNumber _splitMeasureDouble)
			throws PromoException;
    
   
	/**
	 * buildResultListElement - Bulds an element of resultList.
	 * @param _valueDynaBean
	 * @return DynaBean
	 */
	 public DynaBean buildResultListElement(DynaBean _valueDynaBean)
	   throws IllegalAccessException, InvocationTargetException
		   {
			DynaProperty[] _valueDynaProperties = _valueDynaBean.getDynaClass().getDynaProperties();
            
			// The result keeps the source's DynaClass name and every property, unlike
			// buildCopyElement, which drops some.
			StringBuffer _nameStringBuffer= new StringBuffer( _valueDynaBean.getDynaClass().getName() );
            
			DynaBean _dynaBean = DynaBeanFactory.buildDynaBean(
						_nameStringBuffer.toString(),
						_valueDynaProperties
					 );

			// Checked exceptions from the copy go to the caller unwrapped, as the signature
			// declares.
			BeanUtils.copyProperties(_dynaBean, _valueDynaBean);
            
			return _dynaBean;
			}


	/**
	 * buildCopyElement - Build a DynaBean removing consumedQty, actual and beanId properties
     * from the given element, and appends a new property "copyBeanId", whose value is the beanId
     * of the given element.
	 * @param _valueDynaBean
     * @param _bNegative
     * @throws    PromoException
     * @see #buildCopyElement(DynaBean, DecimalNumber, String, String, String)
	 */
	 public abstract DynaBean buildCopyElement(DynaBean _valueDynaBean, boolean _bNegative) throws PromoException;
    
   
	/**
	 * buildCopyElement -  To be used in the definition of buildCopyElement method in ItemSessionHelper and 
     * EventSessionHelper classes. Auxiliary method to remove properties of inputBean and to append the copyBeanId
     * field. It also sets a decimal field to certain value.
	 * @param _valueDynaBean	Bean with most of the values to be used in the returned instance.
	 * @param _fValue			Value to be used as the defined property.
     * @param _consumedString	Property name to be ignored of inputBean.
     * @param _actualString	Property name to be ignored of inputBean.
     * @param _propertyNameString	Property name to be initialized with the previous contents of the above parameter 
     * (it must be of type DecimalNumber).
	 * @return 			Modified bean with the above properties removed. 
     * @throws PromoException
     * @see #buildCopyElement(DynaBean, boolean)
	 */
	 protected DynaBean buildCopyElement(
		DynaBean _valueDynaBean,
         DecimalNumber _fValue,
         String _propertyNameString,
		 String _consumedString,
         String _actualString
		 ) throws PromoException
	  {
        DynaBean _dynaBean = buildCopyElement( _valueDynaBean, _consumedString, _actualString );
        
        // The named property must be one the copy keeps, or copyBeanId, because consumed, actual
        // and beanId are no longer in it. It receives a new DecimalNumber built from _fValue, not
        // _fValue itself.
        _dynaBean.set(_propertyNameString, new DecimalNumber(_fValue));
        
		 return _dynaBean;
	  }


	/**
	 * buildCopyElement -  To be used in the definition of buildCopyElement method in ItemSessionHelper and 
     * EventSessionHelper classes. Auxiliary method to remove properties of inputBean and to append the copyBeanId
     * field. It also sets an integer field to certain value.
	 * @param _valueDynaBean	Bean with most of the values to be used in the returned instance.
	 * @param _iValue			Value to be used as the defined property.
     * @param _consumedString	Property name to be ignored of inputBean.
     * @param _actualString	Property name to be ignored of inputBean.
     * @param _propertyNameString	Property name to be initialized with the previous contents of the above parameter 
     * (it must be of type Integer).
	 * @return 			Modified bean with the above properties removed. 
     * @throws PromoException
     * @see #buildCopyElement(DynaBean, boolean)
	 */
	 public DynaBean buildCopyElement(
		DynaBean _valueDynaBean,
         int _iValue,
         String _propertyNameString,
		 String _consumedString,
         String _actualString
		 ) throws PromoException
	  {
        DynaBean _dynaBean = buildCopyElement( _valueDynaBean, _consumedString, _actualString );
        
        // Same rule as the DecimalNumber variant, but the property is set to an Integer.
        _dynaBean.set(_propertyNameString, new Integer(_iValue));
        
		 return _dynaBean;
	  }


	/**
	 * buildCopyElement -  To be used in the definition of buildCopyElement method in ItemSessionHelper and 
     * EventSessionHelper classes. Auxiliary method to remove properties of inputBean and to append the copyBeanId
     * field.
	 * @param _valueDynaBean	Bean with most of the values to be used in the returned instance.
	 * @param _consumedString	Property name to be ignored of inputBean.
     * @param _actualString	Property name to be ignored of inputBean.
	 * @return 			Modified bean with the above properties removed. 
     * @throws PromoException

     * @see #buildCopyElement(DynaBean, DecimalNumber, String, String, String)
     * @see #buildCopyElement(DynaBean, boolean)
	 */
	 protected DynaBean buildCopyElement(
		DynaBean _valueDynaBean,
		 String _consumedString,
         String _actualString
		 ) throws PromoException
	 {
           // Remove the consumedQty, actual and beanId properties //
           DynaProperty[] _valueDynaProperties = _valueDynaBean.getDynaClass().getDynaProperties();
           // The copy drops three properties (consumed, actual and beanId) and adds copyBeanId, so
           // it needs the source length minus two slots. For 10 properties that is 8 slots: 7 kept
           // plus copyBeanId. The source bean must hold all three names, each a different name, or
           // the writes below run past the array.
           DynaProperty[] _dynaProperties = new DynaProperty[ _valueDynaProperties.length - 2 ];
           int _j = 0;

           for (int _i = 0; _i < _valueDynaProperties.length; _i++)
               {
                String _propertyName = _valueDynaProperties[ _i ].getName();
                if( _propertyName.equals( _consumedString ) || _propertyName.equals( _actualString ) || _propertyName.equals("beanId"))
                    continue;

                _dynaProperties[ _j++ ] = _valueDynaProperties[ _i ];   
               }

            // Add the copyBeanId property //
            try
            	{
				// After the loop _j equals the new array length minus one, so copyBeanId always
				// takes the last slot.
				_dynaProperties[ _j ] = new DynaProperty("copyBeanId", Class.forName("java.lang.Integer"));
            	}
			catch (ClassNotFoundException e)
            	{
				throw new PromoException("JXPathExtensionsHelper::buildElement - " + "java.lang.Integer" + " is not a valid class name for bean-ids.");
            	}
            
            StringBuffer _newDynaClassName = new StringBuffer( _valueDynaBean.getDynaClass().getName() );

            _newDynaClassName.append("");
            
            // The copy's DynaClass has the same name as the source's even though its property set
            // differs.
            DynaBean _dynaBean = DynaBeanFactory.buildDynaBean(_newDynaClassName.toString(), _dynaProperties);

            try
               {
                // Copy properties from inputBean (ignoring non-mapped prop.s) //
                BeanUtils.copyProperties(_dynaBean, _valueDynaBean);
               }
            catch (Exception e1)
               {
                throw new PromoException("JXPathExtensionsHelper::buildElement - " + "Error copying bean properties.");
               }
               
            // The copy keeps the original's beanId here. getOriginalBean later finds the original
            // by matching this value against each beanId.
            _dynaBean.set("copyBeanId", _valueDynaBean.get("beanId"));
               
	        return _dynaBean;
	 }  


    /**
     * Retrieves the original bean corresponding to the given copy bean.
     * @param _copyBean  Bean to retrieve the original one.
     * @param _elementCollection        Collection containing original beans.
     * @return      The retrieved original bean.
     * @throws      PromoException
     */
    public DataDynaBean retrieveBean( DataDynaBean _copyBean, ElementCollection _elementCollection )
    throws PromoException
    {
        return getOriginalBean( _elementCollection, _copyBean );
    }


    /**
	 * Retrieves the original beans corresponding to copy beans contained in the given list, and increments the consumed
     * fields of each one in accordance to corresponding copy bean consumption.
	 * @param _itemBeanList		List containing the list of copy (consumed) beans.
	 * @param _privateInputData	The collection containing original beans.
	 * @throws PromoException
	 */
	public void addConsumptionsFromBeanList(List _itemBeanList, Map _privateInputData)
		throws PromoException
	{
    // If nothing is stored under rootCollectionName the collection is null. A non-empty list then
    // fails with NullPointerException inside getOriginalBean.
    ElementCollection _elementCollection = (ElementCollection) _privateInputData.get(rootCollectionName);
    
    addConsumptionsFromBeanList( _itemBeanList, _elementCollection);
	}
    
   
  /**
   * Retrieves the original beans corresponding to copy beans contained in the given list, and increments the consumed
     * fields of each one in accordance to corresponding copy bean consumption.
     * @param _beanList         List containing the list of copy (consumed) beans.
   * @param _elementCollection        Collection containing original beans.
   * @throws PromoException
   */
    public void addConsumptionsFromBeanList(List _beanList, ElementCollection _elementCollection)
    throws PromoException
    {
        DataDynaBean _copyBean, _originalBean;

        for (int _iIdx = 0; _iIdx < _beanList.size(); _iIdx++) 
        {
            _copyBean = (DataDynaBean) _beanList.get(_iIdx);
            _originalBean = getOriginalBean(_elementCollection, _copyBean);

            // Copy beans are handled in list order. If one throws, the earlier originals stay
            // incremented and the later ones are left untouched.
            incrementConsumedProperty(_copyBean, _originalBean);
        }

    }

    /**
   * Retrieves the original beans corresponding to copy beans contained in the given list, and decrements the consumed
     * fields of each one in accordance to corresponding copy bean consumption.
     * @param _itemBeanList        List containing the list of copy (consumed) beans.
   * @param _privateInputData Collection containing original beans.
   * @throws PromoException
   */
    public void rollbackConsumptionsFromBeanList(List _itemBeanList, Map _privateInputData)
    throws PromoException
    {
        // Same rule as addConsumptionsFromBeanList: the collection must already be stored under
        // rootCollectionName.
        ElementCollection _elementCollection = (ElementCollection) _privateInputData.get(rootCollectionName);
    
        rollbackConsumptionsFromBeanList( _itemBeanList, _elementCollection);
    }
    
    
    /**
   * Retrieves the original beans corresponding to copy beans contained in the given list, and decrements the consumed
     * fields of each one in accordance to corresponding copy bean consumption.
     * @param _beanList         List containing the list of copy (consumed) beans.
   * @param _elementCollection        Collection containing original beans.
   * @throws PromoException
   */
    public void rollbackConsumptionsFromBeanList( List _beanList, ElementCollection _elementCollection )
    throws PromoException
    {
        DataDynaBean _copyBean, _originalBean;
        
        for (int _iIdx = 0; _iIdx < _beanList.size(); _iIdx++) 
        {
            _copyBean = (DataDynaBean) _beanList.get(_iIdx);
            _originalBean = getOriginalBean(_elementCollection, _copyBean );

            // As in the increment loop, a failure part way through leaves the earlier originals
            // already decremented.
            decrementConsumedProperty(_copyBean, _originalBean);
        }

    }
    
    /**
	 * Retrieves the original bean which copy bean is the passed parameter.
     * @param _collection	Collection of original beans.
	 * @param _copyBean		Bean from whom the original is to be found.
	 * @return				The original bean corresponding to the copy bean, or null if none matches.
	 * @throws PromoException
	 */
	private DataDynaBean getOriginalBean(ElementCollection _collection,
		DataDynaBean _copyBean) throws PromoException {
		DataDynaBean _bean;
		ArrayList _elements = _collection.getElements();
		int _size = _elements.size();
		// Originals are matched on beanId.equals(copyBeanId), and the first match in list order
		// wins. An original whose beanId is null throws NullPointerException.
		Object _id = _copyBean.get("copyBeanId");

		for (int _i = 0; _i < _size; _i++) {
			_bean = (DataDynaBean)_elements.get(_i);
			if (_bean.get("beanId").equals(_id))
				return _bean;
		}

		// Callers get null when no original matches. Both consumption loops pass that null on
		// without a check.
		return null;
	}
	
    /**
     * Performs the increment of consumed property to originalBean following consumptions given in copyBean.
     * Abstract for some subclasses.
     * @param _copyBean			Copy bean to use the consumed value for updating the original.
     * @param _originalBean		The original bean to be updated.
     * @throws PromoException
     */
	public void incrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean)
		throws PromoException {
			// The base version always throws. addConsumptionsFromBeanList therefore fails on its
			// first bean unless a subclass overrides this.
			throw new PromoException("incrementConsumed  - Unimplemnented method for this SessionHelper.");
	}
    
    
	/**
	 * decrementConsumedProperty - 
     * Perfoms the decrement of consumed property to originalBean following consumptions given in copyBean.
       * Abstract for some subclasses.
       * @param _copyBean        Copy bean to use the consumed value for updating the original.
       * @param _originalBean    The original bean to be updated.
	 * @throws PromoException
	 */
	public void decrementConsumedProperty(DataDynaBean _copyBean, DataDynaBean _originalBean)
		throws PromoException {
			// The base version always throws. rollbackConsumptionsFromBeanList works only when a
			// subclass overrides this.
			throw new PromoException("decrementConsumedProperty  - Unimplemnented method for this SessionHelper.");
	 }
	
 
	/**
	 * sumDoubleProperty - Computes the sum of the given property on all Dynabeans of the received list.
	 * @param _dynaBeanList			List of Dynabeans.
	 * @param _propertyNameString   Property of Dynabeans which value is added over all elements of the list.
	 * @return						The sum of the given property on all Dynabeans of the received list.
	 */
	protected DecimalNumber sumDoubleProperty(List _dynaBeanList, String _propertyNameString)
	{
		// The sum starts from a fresh DecimalNumber copied from D0, not from D0 itself. The loop
		// keeps no return value of add, so the running total lives in this object. An empty list
		// gives zero.
		DecimalNumber _fSum = new DecimalNumber(D0);
		for( int i = 0; i < _dynaBeanList.size(); i++)
			_fSum.add(((DecimalNumber)((DynaBean)_dynaBeanList.get(i)).get(_propertyNameString)));
		return _fSum;
	}

 
	/**
	 * sumIntegerProperty - Computes the sum of the given integer property on all Dynabeans of the received list.
	 * @param _dynaBeanList			List with Dynabeans.
	 * @param _propertyNameString	Property of Dynabean whom value is added over all of the list.
	 * @return						Sum of above defined value(s).
	 */
	protected int sumIntegerProperty(List _dynaBeanList, String _propertyNameString)
	{
		int _fSum = 0;
		for( int i = 0; i < _dynaBeanList.size(); i++)
			_fSum += ((Integer)((DynaBean)_dynaBeanList.get(i)).get(_propertyNameString)).intValue();
		return _fSum;
	}

  
	/**
	 * stringPropertyCompare - Compares two properties of string type and returns a positive, negative integer
     * or zero meaning that the first is greater than, less than or equal to the second.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0		First property of Dynabean for comparison.
	 * @param _dynaBean1		Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int stringPropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
        String _property0String = (String)_dynaBean0.get(_propertyNameString);
        String _property1String = (String)_dynaBean1.get(_propertyNameString);
        
        // Compares text, not numbers, so "10" sorts before "9". A null property on either bean
        // throws NullPointerException.
        return _property0String.compareTo( _property1String );
	}

  
	/**
	 * stringToIntegerPropertyCompare - Compares two properties of string type, parsing to Integer to perform the comparison;
     * returns a positive, negative integer or zero meaning that the first is greater than, less than or equal to the second.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0			First property of Dynabean for comparison.
	 * @param _dynaBean1			Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int stringToIntegerPropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
        
        String _property0String = (String)_dynaBean0.get(_propertyNameString);
        String _property1String = (String)_dynaBean1.get(_propertyNameString);
     
        // Both values must parse as int, or NumberFormatException is thrown. "10" against "9"
        // gives 1, unlike the plain string compare.
        Integer _property0Integer = new Integer( _property0String );
        Integer _property1Integer = new Integer( _property1String );     
    
		// Only the sign of the result carries meaning: 7 against 3 gives 4, not 1.
		return _property0Integer.intValue() - _property1Integer.intValue();
	}


	/**
	 * stringToBigIntegerPropertyCompare - Compares two properties of string type, parsing to BigInteger to perform the comparison;
     * returns a positive, negative integer or zero meaning that the first is greater than, less than or equal to the second.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0			First property of Dynabean for comparison.
	 * @param _dynaBean1			Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int stringToBigIntegerPropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{  
        String _property0String = (String)_dynaBean0.get(_propertyNameString);
        String _property1String = (String)_dynaBean1.get(_propertyNameString);
     
        // BigInteger takes digit strings of any length, so values too long for an int or long
        // still compare by numeric value.
        BigInteger _property0BigInteger = new BigInteger( _property0String );
        BigInteger _property1BigInteger = new BigInteger( _property1String );     
    
		// compareTo returns -1, 0 or 1 here, unlike the subtraction used by the int compares.
		return _property0BigInteger.compareTo( _property1BigInteger );		
	}
	
 
	/**
	 * stringToDoublePropertyCompare - Compares two properties of string type, parsing to DecimalNumber to perform the comparison;
     * returns a positive, negative integer or zero meaning that the first is greater than, less than or equal to the second.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0			First property of Dynabean for comparison.
	 * @param _dynaBean1			Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int stringToDoublePropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
        String _property0String = (String)_dynaBean0.get(_propertyNameString);
        String _property1String = (String)_dynaBean1.get(_propertyNameString);
     
        DecimalNumber _property1Double = new DecimalNumber(_property1String);     
    
        // The '0' value returned is equivalent to both equal properties //
        DecimalNumber _fResult = new DecimalNumber( _property0String ).sub(_property1Double);

        // Both strings must be readable by DecimalNumber. The sign of the difference decides, so
        // "2" against "10" is negative, while stringPropertyCompare would rank "2" greater.
        return _fResult.compareTo(D0);
	}

	/**
	 * integerPropertyCompare - Compares two properties of Integer type and returns the corresponding result.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0		First property of Dynabean for comparison.
	 * @param _dynaBean1		Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int integerPropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
        
        Integer _property0Integer = (Integer)_dynaBean0.get(_propertyNameString);
        Integer _property1Integer = (Integer)_dynaBean1.get(_propertyNameString);
     
    
		// Both properties must hold Integer values, and only the sign of the difference is
		// meaningful.
		return _property0Integer.intValue() - _property1Integer.intValue();
	}
	
	/**
	 * bigIntegerPropertyCompare - Compares two properties of BigInteger type and returns the corresponding result.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0		First property of Dynabean for comparison.
	 * @param _dynaBean1		Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int bigIntegerPropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
		BigInteger _property0BigInteger = (BigInteger)_dynaBean0.get(_propertyNameString);
		BigInteger _property1BigInteger = (BigInteger)_dynaBean1.get(_propertyNameString);
		
		return _property0BigInteger.compareTo(_property1BigInteger);
	}

	/**
	 * doublePropertyCompare - Compares two properties of DecimalNumber type and returns the corresponding result.
	 * The '0' value returned is equivalent to both equal properties. 
	 * @param _dynaBean0		First property of Dynabean for comparison.
	 * @param _dynaBean1		Second property of Dynabean for comparison.
	 * @param _propertyNameString	Property of Dynabeans to compare.
	 * @return						A positive, negative integer or zero meaning that the first is greater 
     *                              than, less than or equal to the second.
	 */
	protected int doublePropertyCompare(DynaBean _dynaBean0, DynaBean _dynaBean1, String _propertyNameString)
	{
        
        DecimalNumber _property0Double = (DecimalNumber)_dynaBean0.get(_propertyNameString);
        DecimalNumber _property1Double = (DecimalNumber)_dynaBean1.get(_propertyNameString);
     
        // Both properties must hold DecimalNumber values. A null on the first bean throws
        // NullPointerException.
        DecimalNumber _fResult = _property0Double.sub(_property1Double);
    
        // The '0' value returned is equivalent to both equal properties //
		return _fResult.compareTo(D0);
	}

 
	/**
	 * getRootCollectionName - Returns the collection name related to the element.
	 * @return String
	 */
	public String getRootCollectionName()
	{
		return rootCollectionName;
	}

	/**
	 * Abstract method to be implemented on the specific derived classes.
	 * @param _propertyName		Name of property to be tested.
	 * @return					true if the property has a measure.
	 */
	protected abstract boolean isMeasure(String _propertyName);


	 /**
	 * getMeasure
	 * 
	 * @param _dynaBean DynaBean element
	 * @param _propertyName String property to measure
	 * @return number, or null if the property is not a measure
	 */
	public DecimalNumber getMeasure( DynaBean _dynaBean, String _propertyName )
	{
		// A non-measure property gives null, the same return as a measure whose value is null, so
		// null alone does not tell the two apart.
		if( !isMeasure( _propertyName ) )
			return null;

		DecimalNumber _number = (DecimalNumber) _dynaBean.get( _propertyName );
        
		return _number;
	}
	
	/**
	 * getNumber - 
	 * Extract a DecimalNumber value from the property passed as parameter.
	 * @param _dynaBean		Element containing the measure.
	 * @param _propertyName	Name of the property containing the measure.
	 * @return		DecimalNumber	The number contained in the property.
	 */
	public DecimalNumber getNumber( DynaBean _dynaBean, String _propertyName )
	{
		// Unlike getMeasure, there is no isMeasure check. The property must hold a DecimalNumber
		// or null, or the cast fails.
		DecimalNumber _number = (DecimalNumber) _dynaBean.get( _propertyName );
		return _number;
	}
	

	/**
	 * cloneBean - Clones the passed bean.
	 * @param _bean	Bean to be cloned.
	 * @return	Cloned bean.
	 * @throws PromoException
	 */
	public DynaBean cloneBean(DynaBean _bean) throws PromoException {
		DynaBean _newBean = null;
		try {
			// A new instance of the same DynaClass, so the clone has the same property set as the
			// source.
			_newBean = _bean.getDynaClass().newInstance();
		}
		catch( Exception e ) {
			throw new PromoException(e);
		}
		try {
			// Copy errors, like the creation error above, reach the caller wrapped in
			// PromoException.
			BeanUtilities.copyProperties(_newBean, _bean);
		}
		catch( Exception e ) {
			throw new PromoException(e);
		}
		return _newBean;
	}
	

	/**
	 * Helper method.
	 *
	 * Returns the result of subtract the consumed qty of the passed measure from the
	 * measure value.
	 * @param _dynaBean		Element to be queried.
	 * @param _measureString The measure name in the element.
	 * @return The result of subtract the consumed qty of the passed measure from the measure value.
	 */
	public abstract DecimalNumber getActualMinusConsumed(DynaBean _dynaBean, String _measureString); 


	/**
	 * getActual - Returns the current "actual" qty of a measure.
     * @param _dynaBean		Element containing the measure.
     * @param _measureName	Name of the property containing the measure.
	 * @return	Current actual value of the measure.
	 */
	public abstract DecimalNumber getActual(DynaBean _dynaBean, String _measureName);
	
	
	/**
	 * setMeasure - 
	 * Assigns the value passed as parameter to the measure passed as parameter on the bean.
   * @param _dynaBean	Element to be updated.
   * @param _measureString Measure name.
   * @param _value   New value of measure.
	 * @throws PromoException
	 */
	public abstract void setMeasure(DynaBean _dynaBean, String _measureString, DecimalNumber _value)
		throws PromoException;

 
  /**
   * consume - Consumes the quantity given by _value parameter from the measure whose name is given by the
   * _measureString parameter on the element passed as first parameter.
   * @param _dynaBean	Element whose measure is to be consumed.
   * @param _measureString Measure be consumed.
   * @param _value   Consumed value.
   */
	public abstract void consume(DynaBean _dynaBean, String _measureString, DecimalNumber _value);

  
	/**
	 * joinBean - Method used to consume the second 'merge' element into the first one 'hostBean', e.g. when 
     * consuming a sold item from an available previously brought item.
	 * @param hostBean
	 * @param mergeBean
	 */
	public abstract void joinBean(DynaBean hostBean, DynaBean mergeBean);


 
	/**
	 * buildElementDataBeanCollection - Returns a Collection with ElementDataBeans created from element DynaBeans contained
     * in the input data.
	 * @param	_promotionWorkData	Promotion buffers of calculation.
 * @return	Collection with ElementDataBeans created from element DynaBeans contained
     * in the input data.
	 */
	public Collection buildElementDataBeanCollection( PromotionWorkData _promotionWorkData )
	{
		return buildElementDataBeanCollection( _promotionWorkData.getPrivateInputData() );
	}

   
	/**
	 * buildElementDataBeanCollection - Returns a Collection with ElementDataBeans created from element DynaBeans contained
     * in the input data.
	 * @param	_inputData	Map containing element DynaBeans.
	 * @return	Collection with ElementDataBeans created from element DynaBeans contained
     * in the input data.
	 */
	public Collection buildElementDataBeanCollection( Map _inputData )
	{
		ArrayList _resultList = new ArrayList();
		// The map must hold the collection. The result has one ElementDataBean per element, in
		// element order.
		List _dynaBeanList = (( ElementCollection ) _inputData.get( rootCollectionName )).getElements();
		
		for( int _iIdx = 0; _iIdx < _dynaBeanList.size(); _iIdx++  )
		{
			_resultList.add( buildElementDataBean( (DynaBean)_dynaBeanList.get( _iIdx ) ) );
		}
		
		return _resultList;
	}
   
	/**
	 * buildElementDataBean - Builds an ElementDataBean from the given DynaBean.
	 * @param _dynaBean		DynaBean from which the ElementDataBean is to be created.
	 * @return	ElementDataBean	Built bean from DynaBean.
	 */
	public abstract ElementDataBean buildElementDataBean( DynaBean _dynaBean );

   
	/**
	 * Returns true if the entire bean properties is equivalent to a void property even if it exists. 
	 * @param inputBean
	 * @return boolean
	 */
	public boolean isVoid( DynaBean inputBean )
	{
		// The base version never treats a bean as void; subclasses may override this.
		return false;
	}
}
