package com.norvimex.promo.engine.hardcoded.promotion;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.EvaluationResult;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.Promotion;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.conditions.SimpleCondition;
import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.CellCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.CellParameter;
import com.norvimex.promo.engine.promotion.config.RowCollection;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.PromoException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

/**
 * A Hardcoded promotion proxy, which wraps a hard-coded promotion implemented
 * in Java and configured through promotion parameters.
 */
public class HardcodedPromotionProxy implements Promotion {

    private static final Logger logger = Logger.getLogger("Promo");
    
	/**
	 * Populated prototype. Initialization sets it only for classes implementing Cloneable and
	 * leaves it null otherwise. setUserPromotionConstructor also builds one.
	 */
	protected UserPromotion userPromotion;
	private Constructor userPromotionConstructor; 
	/**
	 * Keyed by camel-case parameter names. It holds String values, String[][] tables and the
	 * "name" entry. It feeds both BeanUtils.populate and the time checks, so a key must match a
	 * bean property of the user promotion or a name read by the evaluate methods.
	 */
	protected HashMap propertiesHashMap = new HashMap();
	protected PromoEngine promoEngine = null; 
	private Boolean reportParticipants = Boolean.FALSE;
	
	/**
	 * Initializes the promotion: loads the user promotion class, its parameters and tables
	 * into the properties hashMap.
	 */
	public void initializePromotion(
			PromotionParameterCollectionHashMap _promotionParameterCollectionHashMap, 
			Condition _promoCondition, PromoEngine _promoEngine) throws ConfigurationException {
		
		promoEngine = _promoEngine;
		
		String _userPromotion = null;
		// This is stored before the parameters are copied, so a parameter keyed "name" replaces
		// the collection id.
		propertiesHashMap.put("name", _promotionParameterCollectionHashMap.getId());
		setReportParticipants(_promotionParameterCollectionHashMap.getReportParticipants());
		
		try {
		    // If this lookup fails, the class name stays null and Class.forName below fails too;
		    // both failures are only logged.
		    _userPromotion = ((SingleParameter)_promoCondition.findParameter("@key=user-promotion")).getValue();
		}
		catch (Exception e1) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e1);			
		}

		try {
		    userPromotionConstructor = Class.forName(_userPromotion).getConstructor();
		} catch (Exception e) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e);
		}
				
		Collection _paramList = null;
		try {
		    _paramList = _promoCondition.getParameters();
		} catch (Exception e2) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e2);
		}
		Iterator _paramIterator = _paramList.iterator();

		// take every parameter
		while(_paramIterator.hasNext()) 
		{
			SingleParameter _singleParameter = (SingleParameter) _paramIterator.next();
			// "user-promotion" selects the class and is not a bean property, so it is kept out of
			// the map.
			if (!_singleParameter.getKey().equals("user-promotion")) {
				propertiesHashMap.put(buildParameterName(_singleParameter.getKey()), _singleParameter.getValue());
			}
		} 
		
		// take all the tables 
		Collection _tableCollection = null;
		
		try {
		    _tableCollection = _promoCondition.getParameterCollections("tables");
		} catch (Exception e3) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e3);
		}
		Iterator _tableIterator = _tableCollection.iterator(); 

		while(_tableIterator.hasNext()) { // take every table
			
			RowCollection _rowCollection = (RowCollection)_tableIterator.next();
			String _tableName = _rowCollection.getName();
			String[][] _table = null;
			
			// take every row
			Collection _rows = _rowCollection.getChildParameterCollection();
			// The column count comes from the first row only. A table with no rows keeps _table
			// null and is never stored.
			if (_rows.size() > 0) {
				
				// gets the first row of the table to calculate the number of columns
				CellCollectionHashMap _c = (CellCollectionHashMap)_rows.iterator().next();
				
				 // calculates number of rows and columns of the table 
				_table = new String[_rows.size()][_c.getAllParameters().size()]; 
			}
			
			Iterator _rowIterator = _rows.iterator();
			
			// takes a bidimentional array with all parameters of every row of the table
			while(_rowIterator.hasNext()) {
				CellCollectionHashMap _cellCollectionHashMap = (CellCollectionHashMap)_rowIterator.next();
				// The row order is used directly as the array index, so orders must run from 0 to
				// the row count minus one.
				int _i = Integer.valueOf(_cellCollectionHashMap.getOrder()).intValue();
				Collection _cells = _cellCollectionHashMap.getAllParameters();
				Iterator _cellIterator = _cells.iterator();
								
				while(_cellIterator.hasNext())
				{
					CellParameter _cellParam = (CellParameter)_cellIterator.next();

					// builds the current row if it was not allocated yet
					if (_table[_i] == null) { 
						_table[_i] = new String[Integer.valueOf(_cellParam.getOrder()).intValue() + 1];
					}
					// The cell order is the column index and must stay below the first row's cell
					// count.
					_table[_i][Integer.valueOf(_cellParam.getOrder()).intValue()] = _cellParam.getValue();
				}
			}
			if (_table != null) {
				propertiesHashMap.put(buildParameterName(_tableName), _table);
			}
		}
		
		// if the UserPromotion class is cloneable is necesary to clone a UserPromotion (using the prototype pattern)
		try {       
			// Cloneable classes get one populated prototype here, which each evaluation then
			// clones.
			if (Cloneable.class.isAssignableFrom(Class.forName(_userPromotion)))
			{
				userPromotion = createUserPromotion();
			} else {
				userPromotion = null;
			}
		}
		catch (Exception e4) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e4);
		}
	}


    /**
     * @return an UserPromotion instance used as a prototype
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private UserPromotion createUserPromotion() throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
        UserPromotion _userPromotion;
        
        _userPromotion = (UserPromotion)userPromotionConstructor.newInstance(); 
        // Copies each map entry onto the matching bean property of the new instance. This is why
        // parameter keys are converted to camel case.
        BeanUtils.populate(_userPromotion, propertiesHashMap);
        return _userPromotion;
    }

    /**
	 * Evaluates the promotion against the passed PromoSession. The time conditions are checked first;
	 * if they are satisfied the user promotion is evaluated and its benefits are applied to the passed
	 * PromotionWorkData, which is returned.
	 * 
	 * @param _session The PromoSession object which contains all the information of the current sale.
	 * @param _parameterPromotionWorkData PromotionWorkData object with the evaluation conditions.
	 * @return PromotionWork data with the evaluation results.
	 * @throws PromoException if the passed PromotionWorkData is null
	 */
	public PromotionWorkData evaluate
		(PromoSession _session,
		 PromotionWorkData _parameterPromotionWorkData) throws PromoException
	{
		if (_parameterPromotionWorkData == null)
			throw new PromoException("HardcodedPromotionProxy::PromotionWorkData - null promotion work data passed as parameter.");
		
		UserPromotion _userPromotion = null; 
		
		try {
			// Each evaluation works on its own instance, so the work data and engine set below do
			// not touch the prototype.
			if (userPromotion == null) {
				throw new CloneNotSupportedException();
			}
			_userPromotion = (UserPromotion)((AbstractUserPromotion)userPromotion).clone();
		} catch (CloneNotSupportedException e) {
			try {
				// When cloning is refused, a fresh instance is built and populated from the
				// current properties.
				_userPromotion = createUserPromotion();
			} catch (Exception e1) {
			    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e1);
			}
		}

		EvaluationResult _er = new EvaluationResult();
		((AbstractUserPromotion)_userPromotion).setPromoEngine(this.promoEngine);
		((AbstractUserPromotion)_userPromotion).setPwd(_parameterPromotionWorkData);
		// Starts true, so a promotion with no time parameters is applicable.
		boolean _bTimeCondition = true;
		
		/* If some of the time condition are not satisfied then the promotion is not applicable*/
		ConditionFactory _conditionFactory = ((AbstractUserPromotion)_userPromotion).getConditionFactory();
		try
		{
			// Each check returns false at once if the previous one failed, so the first failing
			// check decides. If a check throws, the promotion is treated as not applicable and
			// the remaining checks are skipped.
			_bTimeCondition = evaluateStartAndEndDates(_bTimeCondition, _conditionFactory, _parameterPromotionWorkData);
			_bTimeCondition = evaluateDayOfWeek(_bTimeCondition, _conditionFactory, _parameterPromotionWorkData);
			_bTimeCondition = evaluateHourRanges(_bTimeCondition, _conditionFactory, _parameterPromotionWorkData);
			_bTimeCondition = evaluateFrequencies(_bTimeCondition, _conditionFactory, _parameterPromotionWorkData);
		}
		catch (Exception e2)
		{
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e2);
		    _bTimeCondition = false;
		}
		
		if (!_bTimeCondition)
		{
			_er.setEvaluated(false);
			_parameterPromotionWorkData.setEvaluationResult(_er);
			return _parameterPromotionWorkData;
		}

		TicketDataBean _ticketDataBean = buildTicketDataBean(_session, _parameterPromotionWorkData);

		AbstractBenefit[] _benefitList = null;
		
		try {
            // On any exception the list stays null, and applicateBenefitList then marks the
            // promotion as not evaluated.
            _benefitList = _userPromotion.evaluate(_ticketDataBean);
		} catch (HardcodedPromotionException _e) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", _e);
		}
		catch (Exception _e) {
		    HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", _e);
		}
		
		return applicateBenefitList(_parameterPromotionWorkData, _er, _benefitList);
	}


    
    /**
     * Applies a list of benefits over the current promotion work data. Adjusts the work data according to the
     * evaluation result, it means: sets the information about the set of benefits included in all successful 
     * promotion lists, general fulfilled benefits list and monetary benefits list.
     * (the benefits which are intent to modify the existing amounts)  
     * 
     * @param _parameterPromotionWorkData 
     * @param _er evaluation results
     * @param _benefitList a list of implementations of <code>AbstractBenefit</code> to apply over the _parameterPromotionWorkData.
     * @return the current _parameterPromotionWorkData adjusted according to the applicable benefits.
     */
    protected PromotionWorkData applicateBenefitList(PromotionWorkData _parameterPromotionWorkData, EvaluationResult _er, AbstractBenefit[] _benefitList) {
        SuccessfulPromotionData _spd;
        // A null or empty list means nothing applied: evaluated is false and no work data list is
        // touched.
        if (_benefitList == null || _benefitList.length == 0) {
			_er.setEvaluated(false);
			_parameterPromotionWorkData.setEvaluationResult(_er);
			return _parameterPromotionWorkData;
		}
		
		_spd = new SuccessfulPromotionData();
		AbstractBenefit _benefit;
		
		// Benefits are chained, each receiving the data returned by the previous applicate. If one
		// throws, the evaluation is marked as not evaluated and no result is recorded.
		for (int _iIdx = 0; _iIdx < _benefitList.length; _iIdx++) {
			_benefit = _benefitList[_iIdx];		
			_benefit.setSuccessfulPromotionData(_spd);
			try {
				_spd = _benefit.applicate();
			} catch (Exception e1) {
				e1.printStackTrace();
				_er.setEvaluated(false);
				_parameterPromotionWorkData.setEvaluationResult(_er);
				return _parameterPromotionWorkData;
			} 
		}

		// "name" is the collection id unless a parameter replaced it. "nro" and "code" come from
		// parameters with those keys and may be null.
		_spd.setPromotionName((String)this.propertiesHashMap.get("name"));
		_spd.setNro((String)this.propertiesHashMap.get("nro"));
		_spd.setCode((String)this.propertiesHashMap.get("code"));
		// Appended to the lists already held by the work data.
		_parameterPromotionWorkData.getFulfilledBenefitsList().addAll(_spd.getFulfilledBenefitsList());		
		_parameterPromotionWorkData.getMonetaryBenefits().addAll(_spd.getApplicableBenefits());
		_parameterPromotionWorkData.getSuccessfulPromtionList().add(_spd);

		_er.setEvaluated(true);
		_er.setLogicValue(true);
		_parameterPromotionWorkData.setExecuted(true);
		_parameterPromotionWorkData.setEvaluationResult(_er);
		
		return _parameterPromotionWorkData;
    }
	
	
	/**
	 * @param _bTimeCondition
	 * @param _conditionFactory
	 * @param pwd 
	 * @return whether the daily or weekly frequency condition is satisfied
	 * @throws Exception
	 */
	private boolean evaluateFrequencies(boolean _bTimeCondition, 
								        ConditionFactory _conditionFactory, 
								        PromotionWorkData pwd) throws Exception 
	{
		if (!_bTimeCondition)
		{
			return false;
		}
		
		// These keys come from the parameters "weekly-freq", "daily-freq" and "freq-start-date"
		// via buildParameterName.
		String _weeklyFrec = (String)propertiesHashMap.get("weeklyFreq");
		String _daylyFrec = (String)propertiesHashMap.get("dailyFreq");
		String _frecStartDate = (String)propertiesHashMap.get("freqStartDate");

		// Daily frequency wins. Weekly is read only when dailyFreq is missing or empty.
		if ((_daylyFrec != null) && (!_daylyFrec.equals("")))
		{
			/*If the frequencyPeriod is one (1) the promotion must be applied every day (it doesn't matter the start date)*/  
			if ((_daylyFrec.equals("1")) && ((_frecStartDate == null) || (_frecStartDate.equals("")))) {
				return true;
			} else {
				return _conditionFactory.createDayFrequenceCondition(_frecStartDate, _daylyFrec).value(pwd, new ArrayList(), Boolean.FALSE);
			}
		}
		else if ((_weeklyFrec != null) && (!_weeklyFrec.equals("")))
		{
			return _conditionFactory.createWeekFrequenceCondition(_frecStartDate, _weeklyFrec).value(pwd, new ArrayList(), Boolean.FALSE);
		}
		
		return true;
	}

	/**
	 * @param _bTimeCondition
	 * @param _conditionFactory
	 * @param pwd 
	 * @return whether the current time is inside one of the configured hour ranges
	 * @throws Exception
	 */
	private boolean evaluateHourRanges(boolean _bTimeCondition, 
								       ConditionFactory _conditionFactory, 
								       PromotionWorkData pwd) throws Exception 
	{
		if (!_bTimeCondition)
		{
			return false;
		}
		SimpleCondition _newCond = null;

		String _startHoursString = (String)propertiesHashMap.get("startHours");
		String _startMinutesString = (String)propertiesHashMap.get("startMinutes");
		String _endHoursString = (String)propertiesHashMap.get("endHours");
		String _endMinutesString = (String)propertiesHashMap.get("endMinutes");
		
		// All four lists must be present and non-empty. If any one is missing, no hour restriction
		// applies.
		if ((_startHoursString != null && _endHoursString != null && 
			 _startMinutesString != null && _endMinutesString != null) &&
			(!_startHoursString.equals("") && !_startMinutesString.equals("")  && 
			 !_endHoursString.equals("") && !_endMinutesString.equals("") ))
		{
			// The lists are paired by position. startHours "8,14", startMinutes "0,30", endHours
			// "12,18" and endMinutes "0,0" give the ranges 8:0-12:0 and 14:30-18:0.
			// StringTokenizer skips empty tokens, so "8,,14" counts as two.
			StringTokenizer _startHoursTokenizer = new StringTokenizer(_startHoursString, ",");
			StringTokenizer _startMinutesTokenizer = new StringTokenizer(_startMinutesString, ",");
			StringTokenizer _endHoursTokenizer = new StringTokenizer(_endHoursString, ",");
			StringTokenizer _endMinutesTokenizer = new StringTokenizer(_endMinutesString, ",");

			if ((_startHoursTokenizer.countTokens() == _startMinutesTokenizer.countTokens()) &&
				_startMinutesTokenizer.countTokens() == _endHoursTokenizer.countTokens() &&
				_endHoursTokenizer.countTokens() == _endMinutesTokenizer.countTokens()) 
			{
				while (_startHoursTokenizer.hasMoreTokens())
				{
					String _startHour = _startHoursTokenizer.nextToken();
					String _startMinute = _startMinutesTokenizer.nextToken();
					String _endHour = _endHoursTokenizer.nextToken();
					String _endMinute = _endMinutesTokenizer.nextToken();
					
					_newCond = _conditionFactory.createDateTimeBetweenCondition(
							   	"time", 
									   new StringBuffer(_startHour).append(":").append(_startMinute).toString(),
									   new StringBuffer(_endHour).append(":").append(_endMinute).toString());
					// A single matching range is enough.
					if (_newCond.value(pwd, new ArrayList(), Boolean.FALSE))
					{
						return true;
					}
				}
			}
			else
			{
				// Lists of different lengths cannot be paired into ranges.
				throw new PromoException("HardcodedPromotionProxy::evaluateHourRanges - hour ranges parameters aren't" +
										 " consistent among them.");
			}
			
			// Hour limits are configured but none matched.
			return false;
			
		} 
				
		return true;
	}

	/**
	 * @param _bTimeCondition
	 * @param _conditionFactory
	 * @param pwd 
	 * @return whether the current day is one of the active days
	 * @throws Exception
	 */
	private boolean evaluateDayOfWeek(boolean _bTimeCondition, 
									  ConditionFactory _conditionFactory, 
									  PromotionWorkData pwd) throws Exception 
	{
		if (!_bTimeCondition) {
			return false;
		}

		SimpleCondition _newCond = null;
		
		String _activeDaysString = (String)propertiesHashMap.get("activeDays");

		if (_activeDaysString != null && !_activeDaysString.equals(""))
		{
			// A single matching day is enough. A non-empty string with no tokens, such as ",",
			// gives false.
			StringTokenizer _activeDaysTokenizer = new StringTokenizer(_activeDaysString, ",");

			while (_activeDaysTokenizer.hasMoreTokens())
			{
				String _activeDay = _activeDaysTokenizer.nextToken();
				_newCond = _conditionFactory.createWeekDayCondition(_activeDay);
				if (_newCond.value(pwd, new ArrayList(), Boolean.FALSE))
				{
					return true;
				}
			} 			

			return false;
		}
					
		return true;
	}

	/**
	 * @param _bTimeCondition
	 * @param _conditionFactory
	 * @param pwd 
	 * @return whether the current date is inside the configured start and end dates
	 * @throws Exception
	 */
	private boolean evaluateStartAndEndDates(boolean _bTimeCondition, 
											 ConditionFactory _conditionFactory, 
											 PromotionWorkData pwd) throws Exception 
	{
		SimpleCondition _newCond = null;

		if (!_bTimeCondition) 
		{
			return false;
		}

		String _startDateString = (String)propertiesHashMap.get("startDate");
		String _endDateString = (String)propertiesHashMap.get("endDate");
		
		boolean _bStartDate = (_startDateString != null && !_startDateString.equals(""));
		boolean _bEndDate = (_endDateString != null && !_endDateString.equals(""));
		
		// Both dates give a between check, one date alone gives an after or before check, and
		// neither leaves the date unrestricted.
		if (_bStartDate && _bEndDate) 
		{
			_newCond = _conditionFactory.createDateTimeBetweenCondition("date", _startDateString, _endDateString);
		}
		
		if (_bStartDate && !_bEndDate) 
		{
			_newCond = _conditionFactory.createAfterCondition("date", _startDateString);
		}
		
		if (!_bStartDate && _bEndDate) 
		{
			_newCond = _conditionFactory.createBeforeCondition("date", _endDateString);
		}	 		
		
		if (_newCond != null) 
		{
			return _newCond.value(pwd, new ArrayList(), Boolean.FALSE);
		}
					
		return true;
	}
	
	/**
	 * @return the promotion name
	 */
	public String getName()
	{
		return (String)propertiesHashMap.get("name");
	}
	/**
	 * @param _name the promotion name
	 */
	public void setName(String _name)
	{
		propertiesHashMap.put("name", _name);
	}


	/**
	 * Does nothing; the engine is taken in initializePromotion.
	 * 
	 * @param _promoEngine
	 */
	public void setPromoEngine(PromoEngine _promoEngine) {
	}


	/**
	 * @return always null
	 */
	public PromoEngine getPromoEngine() {
		return null;
	}
	
	/**
	 * Parameter keys have their words separated with '-' and every word begins with a lower case.
	 * The following method retrieves the corresponding variable name for internal use.
	 * 
	 * @param _parameterName
	 * @return The corresponding name for the internal use (with '-' are replaced and capitalized).
	 */
	private String buildParameterName(String _parameterName)
	{
		// Example: "freq-start-date" becomes "freq start date", then "Freq Start Date", then
		// "FreqStartDate", and finally "freqStartDate". Any other whitespace in the key is removed
		// as well.
		_parameterName = StringUtils.replace(_parameterName, "-", " ");
		_parameterName = WordUtils.capitalize(_parameterName);
		_parameterName = StringUtils.deleteWhitespace(_parameterName);
		return StringUtils.uncapitalize(_parameterName);
	}
	
	/**
	 * Generates all the information needed to prepare the ticket data bean.
	 *  
	 * @param _session
	 * @param _promotionWorkData 
	 * @return The ticket data bean with corresponding information for the current session.
	 */
	protected TicketDataBean buildTicketDataBean(PromoSession _session, PromotionWorkData _promotionWorkData)
	{
		TicketDataBean _ticketDataBean = new TicketDataBean();
		
		_ticketDataBean.setLastMessageDateTime(_session.getHeader().getCalendarDateTime());
		_ticketDataBean.setMessageId(_session.getHeader().getMessageId());
		_ticketDataBean.setStoreNumber(_session.getHeader().getStore());
		_ticketDataBean.setTerminalNumber(_session.getHeader().getTerminal());
		// Each helper name must be registered in SessionHelpers as an ElementSessionHelper, or the
		// cast fails.
		_ticketDataBean.setItems(buildElementDataCollection(_promotionWorkData, "ItemSessionHelper"));
		_ticketDataBean.setPayments(buildElementDataCollection(_promotionWorkData, "PaymentSessionHelper"));
		_ticketDataBean.setEvents(buildElementDataCollection(_promotionWorkData, "EventSessionHelper"));
		_ticketDataBean.setCoupons(buildElementDataCollection(_promotionWorkData, "CouponSessionHelper"));
		_ticketDataBean.setCustomers(buildElementDataCollection(_promotionWorkData, "CustomerSessionHelper"));
		
		return _ticketDataBean;
	}
	
	/**
	 * Takes the named ElementSessionHelper and builds its ElementDataBean collection.
	 *  
	 * @param _promotionWorkData 
	 * @param _helperName The specific name that indicates which element helper must create a collection of ElementDataBean 
	 * (Item, Coupon, Payment, etc.).
	 * @return the ElementDataBean list built by the helper
	 */
	private List buildElementDataCollection(PromotionWorkData _promotionWorkData, String _helperName)
	{
		List _elementList;
		ElementSessionHelper _elementSessionHelper = (ElementSessionHelper)SessionHelpers.getSessionHelper(_helperName);
		
		_elementList = (List)_elementSessionHelper.buildElementDataBeanCollection(_promotionWorkData);
		return _elementList;
	}


	/**
	 * @return Returns the reportParticipants.
	 */
	public Boolean getReportParticipants()
	{
		return reportParticipants;
	}


	/**
	 * @param reportParticipants The reportParticipants to set.
	 */
	public void setReportParticipants(Boolean reportParticipants)
	{
		this.reportParticipants = reportParticipants;
	}


    /**
     * @param userPromotionConstructor The userPromotionConstructor to set.
     */
    public void setUserPromotionConstructor(Constructor userPromotionConstructor) {
        this.userPromotionConstructor = userPromotionConstructor;
        
        try {
            // Builds the prototype at once from the current properties, so setPropertiesHashMap
            // must be called first for its values to reach the prototype. On failure the previous
            // prototype stays.
            userPromotion = createUserPromotion();
        }
        catch (IllegalArgumentException e) {
            HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e);
        }
        catch (InstantiationException e) {
            HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e);
        }
        catch (IllegalAccessException e) {
            HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e);
        }
        catch (InvocationTargetException e) {
            HardcodedPromotionProxy.logger.error("Error in harcoded promotion. ", e);
        }
    }
    
    /**
     * @param propertiesHashMap The propertiesHashMap to set.
     */
    public void setPropertiesHashMap(HashMap propertiesHashMap) {
        // Replaces the map but does not rebuild the prototype.
        this.propertiesHashMap = propertiesHashMap;
    }

    /**
     * @see com.norvimex.promo.engine.Promotion#getNro()
     */
    public String getNro() {
        return (String)propertiesHashMap.get("nro");
    }
    
    /**
     * @see com.norvimex.promo.engine.Promotion#getCode()
     */
    public String getCode() {
        return (String)propertiesHashMap.get("code");
    }
}
