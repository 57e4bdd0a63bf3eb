package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.benefits.PropertyDefinition;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.messaging.PromoRequestHeader;
import com.norvimex.promo.messaging.PromoResponseMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.log4j.Logger;

/**
 * Build the result set for a ticket validation operation.
 */
public class ResultDataBuilder implements SessionConstants
	{
	/** Successful conditions. */
	public static final int OPERATION_OK = 0;
	
	/** Incorrect input query. */
	public static final int INPUT_ERROR = 1;
	
	/** Error on session initialization. */
	public static final int SESSION_NOT_INITIALIZED_ERROR = 2;

	/** Error on ticket validation. */
	public static final int TICKET_VALIDATION_ERROR = 3;

	/** Error on session execution. */
	public static final int EVALUATION_ERROR = 2001;

	/** Engine is not valid. */
	public static final int NOT_VALID_ENGINE_ERROR = 2002;

	/** All sessions are busy. */
	public static final int SESSION_BUSY_ERROR = 2003;

	/** Error on session. */
	public static final int SESSION_ERROR = 2004;

	/** Session timed out. */
	public static final int SESSION_TIME_OUT = 2005;

	/** The configuration is missing or is not correct. */
	public static final int CONFIGURATION_ERROR = 4001;
	
	/** The name of the attribute that have the list of childs of message */
	public static String CHILD_LIST_NAME = "children";
	
	/** The name of the attribute propertyMap that have the list of attributes of message */
	public static String PROPERTY_MAP_NAME = "property";
	
	/** Logger for this class */
    static Class resultDataBuilderClass;
    /**
     * The Class object is resolved once by name through loadClass and cached in the static field.
     * A missing class surfaces as NoClassDefFoundError during class initialization.
     */
    private static Logger logger = Logger.getLogger( ( resultDataBuilderClass == null ) ? ( resultDataBuilderClass = loadClass("com.norvimex.promo.engine.session.ResultDataBuilder") ) : resultDataBuilderClass );
    static Class listClass;
    static Class dynaBeanClass;
    static Class documentClass;
    
    /**
     * <P>Returns the result message bean part of the response with messageId, ticketPath, ack, mapversion, ...</P> 
     * @param  _engine PromoEngine of the current operation (mapVersion)
     * @param _header the Promo request header (ticketPath, messageId, store, terminal)
     * @param _resultCode the Result Code (Error, No-Error, ...)
     * @return the result message bean
     */
    private static DynaBean createMessageDynaBean( PromoEngine _engine, PromoRequestHeader _header , int _resultCode)
    	{
    	// The header fields fall back to empty strings when there is no header. This keeps
    	// terminal, store and messageId present in every response. ticketPath is written only when
    	// the header reports one.
    	DynaBean _messageDynaBean =  XPathDynaBeanFactory.buildDynaBean( "message" );
    	if (_header != null)
    		{
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"terminal", _header.getTerminal());
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"store", _header.getStore());
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"messageId", _header.getMessageId());
    		if (_header.isTckpath())
    			{
    			_messageDynaBean.set( PROPERTY_MAP_NAME,"ticketPath", _header.getTicketpathString());
    			}
    		}
    	else
    		{
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"terminal", "" );
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"store", "" );
    		_messageDynaBean.set( PROPERTY_MAP_NAME,"messageId", "" );
    		}
    	
    	
    	// ack carries the numeric result code as a decimal string, for example "2003" for
    	// SESSION_BUSY_ERROR. changeAck can overwrite it later.
    	_messageDynaBean.set( PROPERTY_MAP_NAME,"ack", (new Integer(_resultCode)).toString());
    	
		// Add the map version.
    	if (_engine != null)
    		{
    		// mapversion is empty when there is no engine, so error responses built before an
    		// engine exists still carry the attribute.
    		_messageDynaBean.set( PROPERTY_MAP_NAME, "mapversion", (new Long(_engine.getMapVersion())).toString() );
    		} 
    	else 
    		{
    		_messageDynaBean.set( PROPERTY_MAP_NAME, "mapversion", "" );
    		}
        _messageDynaBean.set( PROPERTY_MAP_NAME, "engine", "2.6" );
		
		return _messageDynaBean;
    	}
     
    
	/**
	 * <P>Builds the result object of the Promotion Evaluation. When exceptions are thrown, generates the object with the error code.</P> 
	 * @param _workDataArray the workdata to build the response
	 * @param _resultCode the result code
	 * @param _engine the PromoEngine
	 * @param _header the PromoRequestHeader
	 * @return the PromoResponseMessage with all the info
	 */
	public static final PromoResponseMessage build( List _workDataArray, int _resultCode, PromoEngine _engine , PromoRequestHeader _header)
		{
		DynaBean _messageDynaBean = null;
		PromoResponseMessage _promoResponseMessage = null;
		
		// Write the output. 
		try
			{
	        if( logger.isDebugEnabled() ) logger.debug( "\nSessionResultDataBuilder::build() - Building Result Set.\n" );
			_messageDynaBean = buildMessageBean( _workDataArray, _resultCode, _engine , _header);
			if (_messageDynaBean != null)
				{
				_promoResponseMessage = new PromoResponseMessage();
				_promoResponseMessage.setMessageContent( _messageDynaBean );
				}
			}
		catch (Exception _exception)
			{
			// Every failure while building becomes an unchecked exception, so callers get either a
			// response or an exception. Null comes back only if buildMessageBean yields null.
			throw new RuntimeException("Error processing response.", _exception);
			}

		// Return Response.
		return _promoResponseMessage;
		}
	
	/**
	 * <P>Adds a a child DynaBean in the list of childDynaBeans of the parent messageDynaBean. </P> 
	 * @param  _messageDynaBean the DynaBean which is the parent 
	 * @param _childMessageDynaBean the DynaBean to add to the list of child
	 */
	private static void addChild(DynaBean _messageDynaBean, DynaBean _childMessageDynaBean)
		{
		// The children property must hold a LinkedList. Any other list type fails here with
		// ClassCastException.
		LinkedList _childList = ( LinkedList ) _messageDynaBean.get( CHILD_LIST_NAME );
		_childList.add( _childMessageDynaBean );
		}
	
	/**
	 * <P>Adds a Object in the list of child of the parent messageDynaBean.</P> 
	 * @param  _messageDynaBean the DynaBean which is the parent 
	 * @param _child the Document element to add to the list of child
	 */
	private static void addChildObject(DynaBean _messageDynaBean, Object _child)
		{
		LinkedList _childList = ( LinkedList ) _messageDynaBean.get( CHILD_LIST_NAME );
		_childList.add( _child );
		}
	
	/**
	 * <P>Add a attribute with the _valueObject as value, in the elementDynaBean </P> 
	 * @param _elementDynaBean the DynaBean of the element
	 * @param _attributeName the name of the new attribute
	 * @param _valueObject the value of the attribute
	 */
	private static void addAttribute(DynaBean _elementDynaBean, String _attributeName, Object _valueObject)
		{
		_elementDynaBean.set( PROPERTY_MAP_NAME ,_attributeName, _valueObject );
		}

	/**
	* <P >
	* Builds the promotion element.  
	* Such element contains the promotion id, shortcode and code.
	* 
	* </P >
	*
	* @param _promotionName the name of the promotion. Starts with "promotion"
	* @param nro the shortcode of promotion
	* @param code the promotion Code
	* @param _engine the PromoEngine
	* @throws PromoException when there is is a internal exceptions
	* @return the DynaBean built 
	*/
	private static DynaBean createPromoDynaBean( String _promotionName, String nro, String code , PromoEngine _engine )
		throws PromoException
		{
		// Initialization and declarations.
		DynaBean _promoDynaBean =  XPathDynaBeanFactory.buildDynaBean( "promo" );

		try 
			{
			// The created condition is not kept. The call only makes the build fail with
			// PromoException when the promotion cannot be resolved in the configuration.
			_engine.getConfiguration().createCondition( _engine.getPromotionsCondition(), _promotionName );
			// The id drops the "promotion" prefix plus one separator character, so "promotion_45"
			// gives "45". Names shorter than 10 characters throw, and the error is wrapped below.
			_promoDynaBean.set( PROPERTY_MAP_NAME,"id", _promotionName.substring( ( "promotion" ).length() + 1 ) );
			_promoDynaBean.set( PROPERTY_MAP_NAME,"nro", nro );
			_promoDynaBean.set( PROPERTY_MAP_NAME,"code", code );
			}
		catch ( Exception _exception )
			{
			throw new PromoException( _exception );
			}

		return _promoDynaBean;
		}

	/**
	* <P >
	* Builds the result DynaBean, including all the succesfull promotionWorkData.
	* 
	* </P >
	*
	* @param _workDataArray the array of work data
	* @param _resultCode the result code
	* @param _engine the PromoEngine
	* @param _header the PromoRequestHeader
	* @throws PromoException when there is is a internal exceptions
	* @return the DynaBean result.
	*/
	private static DynaBean buildMessageBean( List _workDataArray, int _resultCode, PromoEngine _engine, PromoRequestHeader _header)
		throws PromoException
		{
		// Initialization and declarations.
		DynaBean _messageDynaBean = null;

		try 
			{
			_messageDynaBean = createMessageDynaBean( _engine , _header, _resultCode);
		
			// With no work data the message carries only the header attributes and no optional
			// elements.
			if( _workDataArray != null ) 
				wrapPromotionsWithOptionalTag( _workDataArray, _messageDynaBean, _engine );
			}
		catch ( Exception _exception )
			{
			throw new PromoException( _exception );
			}

		return _messageDynaBean;
		}
	
	/**
	 * <P >
	 * Wraps the succesfull promotions with an optional tag.
	 * All the succesfull promotions, from the same rule will go inside a optional tag.
	 * </P >
	 * @param _workDataList the list of workData's list
	 * @param _messageBean the DynaBean of the current message (already created)
	 * @param _engine the PromoEngine
	 * @throws PromoException
	 */
	private static void wrapPromotionsWithOptionalTag( List _workDataList, DynaBean _messageBean, PromoEngine _engine)
		throws PromoException
		{
		DynaBean _optionalDynaBean = null;
		try
			{
			List _workData = null;
			
			// We do one "optional" for every list of workData (for every rule).
			for( int _idx = 0; _idx < _workDataList.size(); ++_idx )
				{
				_workData = (List) _workDataList.get(_idx);
				
				// An empty rule list produces no optional element at all, not an empty one.
				if (_workData.size()>0) 
					{
					// we have just 1 "optional" for every rule
					
					_optionalDynaBean = XPathDynaBeanFactory.buildDynaBean( "optional" );
					
					// we add every succesfull promotion 
					for ( int _iIdx = 0; _iIdx < _workData.size();  ++_iIdx )
						{
						PromotionWorkData _promotionWorkData = ( PromotionWorkData ) _workData.get( _iIdx );
						// Promos.
						String _promotionName = _promotionWorkData.getPromotionName();
						addChild( _optionalDynaBean , buildPromoBean( _promotionName, _promotionWorkData.getNro(), _promotionWorkData.getCode(), _promotionWorkData, _engine ));
						}
					
					// we add the optional to the message
					addChild( _messageBean, _optionalDynaBean );
					}
				}
			}
		catch ( Exception _exception )
			{
			throw new PromoException( _exception );
			}
		}

	/**
	 * <P >
	 * Build the DynaBean related to a succesfull promotion.
	 * </P >
	 * 
	 * @param _promotionName the name of the promotion
	 * @param nro the shortcode
	 * @param code the promotion code
	 * @param _promotionWorkData
	 * @param _engine the PromoEngine
	 * @throws PromoException
	 * @return the DynaBean related to the Promotion
	 */
	private static DynaBean buildPromoBean( String _promotionName, 
											String nro, 
											String code, 
											PromotionWorkData _promotionWorkData,
											PromoEngine _engine)
		throws PromoException
		{
		DynaBean _promoDynaBean = null;

		try 
			{
			_promoDynaBean = createPromoDynaBean( _promotionName, nro, code, _engine );
		
			// This loop runs at most once because of the break below. It only guards the block on
			// reportParticipants being true and the list being non-empty.
			for(List conditionParticipants = _promotionWorkData.getConditionParticipants();
				_promotionWorkData.getReportParticipants() && conditionParticipants != null && (! conditionParticipants.isEmpty());)
				{
				Iterator i = conditionParticipants.iterator();
				while( i.hasNext() )
					{
					PropertyDefinition propertyDefinition = (PropertyDefinition)i.next();
					// Only definitions named "conditionParticipants" are reported. Each matching
					// one adds its own child to the promo.
					if( ! propertyDefinition.getName().equals( "conditionParticipants" ) ) continue;
					List dataDynaBeanList = (List)propertyDefinition.getValue();
					DynaProperty[] dynaProperties = new DynaProperty[1];
					dynaProperties[0] = new DynaProperty( "conditionParticipants", (listClass == null) ? (listClass = loadClass("java.util.List")) : listClass );
					// The list is wrapped in a one-property bean so buildElementDynaBean renders
					// it as a list element.
					DataDynaBean dataDynaBean = new DataDynaBean( new BasicDynaClass( "cualquiera", null, dynaProperties ) );
					dataDynaBean.set( "conditionParticipants", dataDynaBeanList );
					DynaBean participants = buildElementDynaBean( "conditionParticipants", dataDynaBean );
					// The wrapper element is dropped and only its first child, the
					// conditionParticipants list element, is kept. This relies on CHILD_LIST_NAME
					// being "children".
					DynaBean participantsToAdd = (DynaBean)((List)participants.get( "children" )).iterator().next();
					addChild( _promoDynaBean, participantsToAdd );
					}
				break;
				}
			
			// Benefits keep comboParticipants here. Option group output passes true instead.
			addBenefitsToPromotionOptionGroup( _promotionWorkData, _promoDynaBean, false );
			}
		catch ( Exception _exception )
			{
			throw new PromoException( _exception );
			}

		return _promoDynaBean;
		}
		
	/**
	 * <P >
	 * Generates a DynaBean for a elementName, with the properties of the data DynaBean as attributes or children.
	 * </P >
	 * @param _elementName the name of the element of the DynaBean generated
	 * @param _dataDynaBean the data DynaBean
	 * @throws PromoException
	 * @return the DynaBean with the info
	 */
	private static DynaBean buildElementDynaBean( String _elementName, DynaBean _dataDynaBean)
			throws PromoException
		{
		return buildElementDynaBean( _elementName, _dataDynaBean, false );
		}
	
	/**
	 * <P >
	 * Generates a DynaBean for a elementName, with the properties of the data DynaBean as attributes or children.
	 * </P >
	 * @param _elementName the name of the element of the DynaBean generated
	 * @param _dataDynaBean the data DynaBean
	 * @param removeComboparticipants when true the comboparticipants list will be removed from benefit
	 * @throws PromoException
	 * @return the DynaBean with the info
	 */
	private static DynaBean buildElementDynaBean( String _elementName, 
												  DynaBean _dataDynaBean,
												  boolean removeComboparticipants )  throws PromoException
		{
		// Initialization and declarations.
		DynaBean _elementDynaBean =  XPathDynaBeanFactory.buildDynaBean( _elementName );
		
		try
			{
			// describe returns every property converted to a String. Lists and dates are therefore
			// re-read below from the bean itself.
			Map _propertyMap = BeanUtils.describe( _dataDynaBean );
			
			Iterator _propertyIterator = _propertyMap.entrySet().iterator();
			while( _propertyIterator.hasNext() )
				{
				Map.Entry _mapEntry = (Map.Entry) _propertyIterator.next();
				
				// Do not add these tags:
				if( ((String)_mapEntry.getKey()).equalsIgnoreCase( "sessionBeanID" ) ||
					((String)_mapEntry.getKey()).equalsIgnoreCase( "copyBeanId" ) ||
					((String)_mapEntry.getKey()).equalsIgnoreCase( "monetaryBenefitType" ) ||
					((String)_mapEntry.getKey()).equalsIgnoreCase( "xPriceDifference" ) ||
					( removeComboparticipants && "comboParticipants".equals((String)_mapEntry.getKey()) ) )
					continue;
				
				// Check if we have a DynaBeanData's List:
				Object _mapEntryValue = _dataDynaBean.get( (String)_mapEntry.getKey() );
				if( _mapEntryValue instanceof java.util.List )
					{
					List _dynaBeanList = ( List ) _mapEntryValue;
					DynaBean _listDynaBean = XPathDynaBeanFactory.buildDynaBean( (String)_mapEntry.getKey() );
					
					for (int _i = 0; _i < _dynaBeanList.size(); _i++)
						{
						// List entries must be DynaBeans. Each becomes an element named after its
						// DynaClass and is built with comboParticipants kept.
						DynaBean _listDataDynaBean = (DynaBean) _dynaBeanList.get(_i);
						addChild( _listDynaBean, 
								buildElementDynaBean( _listDataDynaBean.getDynaClass().getName(), _listDataDynaBean ) );	
						}
					addChild( _elementDynaBean, _listDynaBean );
					} 
				else
					{
					Object value = _mapEntry.getValue();
					if (_mapEntryValue instanceof java.util.Date)
		    			{
						// Dates are written as yyyy-MM-dd, so any time of day is dropped. A new
						// formatter per value avoids sharing SimpleDateFormat, which is not
						// thread-safe.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						value = df.format(_mapEntryValue);
		    			}
		    		addAttribute( _elementDynaBean, (String)_mapEntry.getKey(), value );
					}
				}
			}
		catch ( Exception _exception )
			{
			throw new PromoException( _exception );
			}		
		
		return _elementDynaBean;
		}
	
	/**
	 * <P >
	 * Changes the value of Ack with the suggestion_error param.
	 * </P >
	 * 
	 * @param resultData the resultData from the message 
	 * @param suggestion_error the new ack value
	 */
	public static void changeAck(PromoResponseMessage resultData, int suggestion_error)
		{
		// A null response is ignored silently.
		if (resultData!=null)
			{
			DynaBean content = resultData.getMessageContent();
			content.set( PROPERTY_MAP_NAME, "ack", ( new Integer( suggestion_error ) ).toString() );
			}
		}
	
	/**
	 * <P >
	 * Add the OptionGroupsResult suggestion to the PromoResponseMessage.
	 * </P >
	 * 
	 * @param optionGroupResult the HashMap for the Option Groups
	 * @param response the PromoResponseMessage
	 * @return the PromoResponseMessage with the suggestions added
	 */
	public static PromoResponseMessage buildOptionroups( HashMap optionGroupResult, PromoResponseMessage response )
		{
		DynaBean messageDynaBean = null;
		
		try 
			{
	        if( logger.isDebugEnabled() ) logger.debug( "\nSuggestionResultDataBuilder::build() - Building Suggestions Result Set.\n" );
	        
	        // addOptionroupsToMessage adds to the existing message content in place and returns
	        // null. A null response or null map surfaces as the RuntimeException below.
	        messageDynaBean = addOptionroupsToMessage( optionGroupResult, response.getMessageContent() );
	        
	        if( messageDynaBean != null ) response.setMessageContent( messageDynaBean );
	        
			}
		catch( Exception exception )
			{
			throw new RuntimeException( "Error processing response in suggestion response builder.", exception );
			}

		return response;
		}

	private static DynaBean addOptionroupsToMessage( HashMap optionGroupResult, DynaBean messageContent )
		{
		// An empty map adds no optionGroups element.
		if( !optionGroupResult.isEmpty() )
			{
			DynaBean optionGroupsDynaBean = 
				XPathDynaBeanFactory.buildDynaBean( "optionGroups" );
			
			// Keys are sorted so groups appear in ascending id order regardless of HashMap order.
			// All keys must be Integers, otherwise sorting or the cast below fails.
			TreeSet sortedKeyOptionGroup = new TreeSet();
			sortedKeyOptionGroup.addAll( optionGroupResult.keySet() );
			Iterator iterator = sortedKeyOptionGroup.iterator();
			while( iterator.hasNext() )
				{
				Integer optionGroupId = (Integer)iterator.next();
				Map optionGroup = (Map)optionGroupResult.get( optionGroupId );
				DynaBean optionGroupDynaBean = addOptionGroup( optionGroupId, optionGroup );
				addChild( optionGroupsDynaBean, optionGroupDynaBean );
				}
			
			addChild( messageContent, optionGroupsDynaBean );
			}
		return null;
		}

	/**
	 * This method is recursive: a nested OptionGroupResult becomes an optionGroup inside the
	 * option. Options are also emitted in ascending id order.
	 */
	public static DynaBean addOptionGroup(Integer optionGroupId, Map optionGroup)
		{
		DynaBean optionGroupDynaBean = 
			XPathDynaBeanFactory.buildDynaBean( "optionGroup" );
		
		optionGroupDynaBean.set( PROPERTY_MAP_NAME,"id", optionGroupId.toString() );
		
		TreeSet sortedKeyOption = new TreeSet();
		sortedKeyOption.addAll( optionGroup.keySet() );
		Iterator iterator2 = sortedKeyOption.iterator();
		
		while( iterator2.hasNext() )
			{
			Integer optionId = (Integer)iterator2.next();
			
			DynaBean optionDynaBean =
				XPathDynaBeanFactory.buildDynaBean( "option" );
			optionDynaBean.set( PROPERTY_MAP_NAME,"id", optionId.toString() );
			
			// Every option id must map to a non-null list, otherwise this throws
			// NullPointerException.
			List pwdList = (List)optionGroup.get( optionId );

			Iterator iterator3 = pwdList.iterator();
			while( iterator3.hasNext() )
				{
				Object result = iterator3.next();
				// Entries are either PromotionWorkData or OptionGroupResult. Anything else fails
				// with ClassCastException in the else branch.
				if( result instanceof PromotionWorkData )
					{
					PromotionWorkData pwd = (PromotionWorkData) result;
					if( pwd.getSuccessfulPromtionList() != null && !pwd.getSuccessfulPromtionList().isEmpty() )
						{
						Iterator iterator = pwd.getSuccessfulPromtionList().iterator();
						while( iterator.hasNext() )
							{
							SuccessfulPromotionData spd = (SuccessfulPromotionData)iterator.next();
							DynaBean _promoDynaBean = XPathDynaBeanFactory.buildDynaBean( "promo" );
							_promoDynaBean.set( PROPERTY_MAP_NAME, "id", spd.getPromotionName() );
							_promoDynaBean.set( PROPERTY_MAP_NAME, "item-seq", spd.getOptionGroupsSeqAsString() );
							
							// A benefit failure is only logged. The promo is still added, possibly
							// with part of its benefits.
							try{
								addBenefitsToPromotionOptionGroup( spd.getFulfilledBenefitsList(), _promoDynaBean, true );
								} 
							catch (PromoException e) 
								{
								logger.error("Error genreando benenfico del option group", e );
								}
							
							addChild(optionDynaBean, _promoDynaBean );
							}
						}
						
					// Unlike the successful promotion list, this list must never be null.
					if( !pwd.getOptionChildsPromtionList().isEmpty() )
						{
						Iterator iterator = pwd.getOptionChildsPromtionList().iterator();
						while( iterator.hasNext() )
							{
							Object next = iterator.next();
							if( next instanceof OptionGroupResult )
								{
								OptionGroupResult ogr = (OptionGroupResult)next;
								addChild( optionDynaBean, addOptionGroup( ogr.getId(), ogr.getOptions() ) );
								}
							}
						}
					}
				else
					{
					// A bare OptionGroupResult nests directly under the option.
					OptionGroupResult ogr = (OptionGroupResult) result;
					addChild( optionDynaBean, addOptionGroup( ogr.getId(), ogr.getOptions() ) );
					}
				
				}
			
			addChild( optionGroupDynaBean, optionDynaBean );
			}
		return optionGroupDynaBean;
		}
	
	/**
	 * Entries that are neither DynaBean nor Document are skipped without notice.
	 */
	public static void addBenefitsToPromotionOptionGroup( PromotionWorkData pwd, DynaBean _promoDynaBean, boolean removeComboParticipants )
			throws PromoException
		{
		// we add the benefit for that "promotion/item-seq"
		Iterator _iterator = pwd.getFulfilledBenefitsList().iterator();
		while( _iterator.hasNext() )
			{
			// Get and add the fulfilled benefit.
			Object _benefitObject = _iterator.next();
			// The DynaBean Class is looked up by name once and cached in the static field.
			if( (dynaBeanClass == null ? ( dynaBeanClass = loadClass("org.apache.commons.beanutils.DynaBean") ) : dynaBeanClass).isAssignableFrom( _benefitObject.getClass() ) )
				{
				DynaBean _benefitDataDynaBean = ( DynaBean )_benefitObject;
				DynaBean _benefitDynaBean = buildElementDynaBean( "benefit", _benefitDataDynaBean, removeComboParticipants );
				addChild( _promoDynaBean, _benefitDynaBean );
				}
			else if( (documentClass == null ? ( documentClass = loadClass("org.w3c.dom.Document") ) : documentClass).isAssignableFrom( _benefitObject.getClass() ) )
				{
				// Documents are added as raw child objects, not converted to DynaBeans.
				addChildObject( _promoDynaBean, _benefitObject );
				}
			}
		}
	
	/**
	 * This is the same as the PromotionWorkData overload, but works on a given benefit list.
	 */
	public static void addBenefitsToPromotionOptionGroup( List benefits, DynaBean _promoDynaBean, boolean removeComboParticipants )
			throws PromoException
		{
		// we add the benefit for that "promotion/item-seq"
		Iterator _iterator = benefits.iterator();
		while( _iterator.hasNext() )
			{
			// Get and add the fulfilled benefit.
			Object _benefitObject = _iterator.next();
			if( (dynaBeanClass == null ? ( dynaBeanClass = loadClass("org.apache.commons.beanutils.DynaBean") ) : dynaBeanClass).isAssignableFrom( _benefitObject.getClass() ) )
				{
				DynaBean _benefitDataDynaBean = ( DynaBean )_benefitObject;
				DynaBean _benefitDynaBean = buildElementDynaBean( "benefit", _benefitDataDynaBean, removeComboParticipants );
				addChild( _promoDynaBean, _benefitDynaBean );
				}
			else if( (documentClass == null ? ( documentClass = loadClass("org.w3c.dom.Document") ) : documentClass).isAssignableFrom( _benefitObject.getClass() ) )
				{
				addChildObject( _promoDynaBean, _benefitObject );
				}
			}
		}
	
	static Class loadClass( String className )
		{
		try 
			{
			return Class.forName( className );
			} 
		catch (ClassNotFoundException e) 
			{
			// A missing class becomes an Error, so callers need no checked-exception handling.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( e );
			}
		}
	}
