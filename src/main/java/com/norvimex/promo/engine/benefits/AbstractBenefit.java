package com.norvimex.promo.engine.benefits;

import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.session.DynaBeanFactory;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.engine.session.config.FieldParameter;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.log4j.Logger;

/**
 * Base for benefits. applicate orders and validates the applied elements, sums baseAmount, builds
 * the output properties and records the result in successfulPromotionData. pwd, engine,
 * successfulPromotionData and appliedElement are set from outside before it runs.
 */
public abstract class AbstractBenefit implements ItemPropertyNamesConstants {

	protected Logger logger = Logger.getLogger(this.getClass());
	protected DecimalNumber baseAmount = null;
	// parametro
	protected String printerMessage = "";
	// parametro
	protected String displayMessage = "";

	// parametro
	protected String TLOGMessage = "";
	protected String name = null;
	
	protected String nro = null;
	
	// seteado externo
	protected SuccessfulPromotionData successfulPromotionData = null;
	
	protected HashMap parameters = null;
	// este si seteado externo
	protected PromotionWorkData pwd = null;
	// este si seteado externo
	protected PromoEngine engine = null;
	
	// parametro
	protected String applicationMethod = "";
	// seteado externo
	protected AppliedElement appliedElement = null;

	// parametro
	protected String description = "";
	protected String appPriceType = null;
	protected String account = "";
	protected String benefitId = null;

	public abstract String getId();

	protected abstract ArrayList /* BenefitEvent */calculateBenefit(ArrayList appliedElements, 
            ArrayList dynaBeansList);
	
	/**
	 * Calcula el importe base para los beneficios a partir de los elementos
	 * aplicados
	 */
	protected DecimalNumber totalAppliedAmount(ArrayList /* TransactionElements */_elements) {
		// An empty list gives zero. add is relied on to update _sum in place, and every element
		// must hold a DecimalNumber under the chosen key.
		DecimalNumber _sum = new DecimalNumber(0L);

		String _appPriceType = null;

		// Only "original-price" sums originalXprice. Null or any other value sums xprice.
		// setConfigParameters defaults the type to "original-price".
		if (this.getAppPriceType() == null) {
			_appPriceType = "xprice";
		} else {
			if (this.getAppPriceType().equals("original-price")) {
				_appPriceType = "originalXprice";
			} else {
				_appPriceType = "xprice";
			}
		}
		
		int _size = _elements.size();
		for (int i = 0; i < _size; i++) {
			TransactionElement _element = (TransactionElement) _elements.get(i);

			_sum.add((DecimalNumber) _element.get(_appPriceType));
		}

		return _sum;
    }
	
	/**
	 * Agrega los comboParticipants ( in caso de report de participantes) El flag
	 * de participante se agrega desde el principal, en el applicableBenefit.
	 * 
	 * @param _dynaList.
	 */
	protected void buildDynaBeansFromAnyPwd(ArrayList _dynaList, ArrayList _appliedElements) throws PromoException,
			NotFoundException, NotValidException, ClassNotFoundException {

		// Participants are reported only for a sub-ticket with reportParticipants set. The
		// property goes in only when at least one participant was gathered.
		if (pwd.isSubTicket()) {
			if (pwd.getReportParticipants()) {
				PropertyDefinition _propDef = null;
				ArrayList _participants = new ArrayList();

				// Se agrega el parametro a la lista de parammetros ...
				_propDef = new PropertyDefinition("comboParticipants", arrayListClass == null ? (arrayListClass = classForName("java.util.ArrayList")) : arrayListClass, _participants);

				// Si la promocion es con participantes, se agregan los 6
				// espacios de participantes
				_participants.addAll(buildComboParticipantsCollection("items"));
				_participants.addAll(buildComboParticipantsCollection("coupons"));
				_participants.addAll(buildComboParticipantsCollection("payments"));
				_participants.addAll(buildComboParticipantsCollection("customers"));
				_participants.addAll(buildComboParticipantsCollection("events"));
				_participants.addAll(buildComboParticipantsCollection("benefits"));

				if (_participants.size() > 0) {
					((ArrayList) _participants).trimToSize();

					_dynaList.add(_propDef);
				}
			} 
		}

		/*
		 *  Si no es un subticket, consume los elementos a los que se les
		 * 	aplico el beneficio
		 */
		
		if (!pwd.isSubTicket() && ((_appliedElements != null) && (_appliedElements.size() > 0))){
			if (_appliedElements != null) {
				TransactionElement.consumeElements(pwd, _appliedElements);
			}
		}
	}

	public AppliedElement getAppliedElement() {
		return appliedElement;
	}

	public void setAppliedElement(AppliedElement element) {
		appliedElement = element;
	}

	/**
	 * Genera una lista con la cantidad pedida, ordenada con el orden especificado.
	 * @throws Exception
	 */
	protected ArrayList /* TransactionElement */orderAppliedElement() throws Exception {		

		ArrayList _elements =  new ArrayList();

		if (appliedElement == null)
			return _elements;

		OrderCriteria _order = appliedElement.getOrderCriteria();

		// The sort is done in place on the ticket set's own list, so the new order stays for
		// anyone else reading that set.
		if (_order != null)
			Collections.sort(appliedElement.getTicketSet().getElements(), _order); 
		
		
		String _attribute = appliedElement.getAttribute();
		
		ArrayList _currentSetList = (ArrayList) appliedElement.getTicketSet().getElements();
		
		if ((_currentSetList != null)&&(_currentSetList.size() > 0)){
			if (_attribute == null){
				_elements.addAll(_currentSetList);
			}else{
				// tengo que agarrar los elementos en partes
				DecimalNumber _max = new DecimalNumber(appliedElement.getMaxElements().toString());
				DecimalNumber _rest = new DecimalNumber(_max);
				TransactionElement _telement = (TransactionElement) _currentSetList.get(0);
				DecimalNumber _taked = (DecimalNumber) _telement.get(_attribute);
				int _sizeElementList = _currentSetList.size();
				
				for (int _idx2 = 1;
            		_taked.compareTo(_rest) < 0 && _idx2 < _sizeElementList;
                    _idx2++){
					
					_rest.sub(_taked);
					_elements.add(_telement);
					_telement = (TransactionElement) _currentSetList.get(_idx2);
					_taked = (DecimalNumber) _telement.get(_attribute);
				}
				// This is also reached when the list runs out, so the last element is asked for
				// the remainder even if its own value is smaller.
				_telement = _telement.getElement(_attribute, _rest);
				_elements.add(_telement);
			}
		}
	
		_elements.trimToSize();

		return _elements;
	}
	

	
	
	/**
	 * Agrega los dynoProperties comunes a todos los benefits
	 * 
	 * @param _dynaProperties
	 */
	protected void addCommonParameters(ArrayList _dynaProperties) {

		PropertyDefinition _propDef = null;

		_propDef = new PropertyDefinition("nro", stringClass == null ? (stringClass = classForName("java.lang.String")): stringClass, nro);
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("benefitType", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, name);
		_dynaProperties.add(_propDef);
		// The order is 1-based: the number of benefits already fulfilled in pwd plus one. For
		// example, 2 prior benefits give 3.
		_propDef = new PropertyDefinition("order", integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, new Integer(pwd.getFulfilledBenefitsList().size() + 1));
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("displayMessage", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, displayMessage);
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("TLOGMessage", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, TLOGMessage);
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("printerMessage", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, printerMessage);
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("applicationMethod", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, applicationMethod);
		_dynaProperties.add(_propDef);
		_propDef = new PropertyDefinition("account", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, account);
		_dynaProperties.add(_propDef);
		// "name" carries benefitId, while "benefitType" above carries name.
		_propDef = new PropertyDefinition("name", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, benefitId);
		_dynaProperties.add(_propDef);
	}

	/**
	 * Agrega los participantes y el baseAmount a la lista de propiedades.
	 * 
	 * @param _dynaProperties
	 * @param _appliedElements
	 * @throws EvaluationException If the parametes could not be added
	 */
	protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {

		try {
			buildDynaBeansFromAnyPwd(_dynaProperties, _appliedElements);

			// With no applied elements baseAmount is null here, so it becomes zero and the
			// property is always present, as a String at print scale 2.
			if (baseAmount == null) {
				this.baseAmount = new DecimalNumber(0L);
			}

			PropertyDefinition _propDef = null;
			baseAmount.setPrintScale(2);

			// el baseAmount se pasa como String
			_propDef = new PropertyDefinition("baseAmount", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, baseAmount.toString());
			_dynaProperties.add(_propDef);

		} catch (Exception e) {
			// Any failure, including participant building or consumption, is wrapped in
			// EvaluationException.
			throw new EvaluationException(e);            		
		}
	}

	protected abstract boolean isValidAppliedElements(ArrayList /* TransactionElement */_elements);

	public SuccessfulPromotionData applicate() throws Exception {
		if (logger.isDebugEnabled()) logger.debug("APPLICATING " + getId());

		ArrayList _appliedElements = null;
		
		_appliedElements = orderAppliedElement();
		
		/*
		 * En caso que la validacion de los elementos no se verifique, devuelve
		 * nulo.
		 */ 
		if (!(this.isValidAppliedElements(_appliedElements))){
			return null;
		}

		// Obtiene el monto a aplicar del elemento.
		// El baseamount debe sumarse siempre con los elementos del
		// beneficio.
		if ((_appliedElements.size() > 0)) {
			// baseAmount is recomputed on each call and summed before addParameters, which may
			// consume the elements.
			this.baseAmount = totalAppliedAmount(_appliedElements);
		} else {
			this.baseAmount = null;
		}
		// "Parametros constantes de salida"

		ArrayList _dynaProperties = new ArrayList();

		// Common properties go first; list order becomes the order of properties in the forward
		// bean.
		this.addCommonParameters(_dynaProperties);
		
		this.addParameters(_dynaProperties, _appliedElements);

		// Primero verifica que haya algun fulfilled element antes de
		// generar el beneficio
		//
		if ((_appliedElements.size() > 0)) {
			this.generateApplicableBenefit(_appliedElements,_dynaProperties);
		} else {
			// Si no lo hay, solo agrega los parametros al dynaBean
			DynaBean _forwardDataDynaBean = this.buildDynaProperties(_dynaProperties);
			successfulPromotionData.getFulfilledBenefitsList().add(_forwardDataDynaBean);
		}
		
		// Traza el resultado
		if (logger.isDebugEnabled()) logger.debug("END " + getId());
		
		// y lo devuelve
		return successfulPromotionData;
	}
	
	/**
	 * @param _appliedElements
	 * @param _dynaProperties
	 */
	protected void generateApplicableBenefit(   ArrayList _appliedElements, 
			                                    ArrayList _dynaProperties) {
		
		ApplicableBenefit _applicableBenefit = new ApplicableBenefit();
		ArrayList _result = this.calculateBenefit(_appliedElements, _dynaProperties);
		
		// An empty result records nothing, neither an applicable benefit nor a forward bean.
		if (! _result.isEmpty()) {
			(_applicableBenefit.getMonetaryBenefitBeanList()).addAll(_result);
			_applicableBenefit.setParentPromotionName (pwd.getPromotionName()); //se lo pasamos al aplicabble benefit
			// This is the count before the forward bean is added below, so the first benefit gets
			// 0. The "order" property instead counts from 1.
			_applicableBenefit.setBenefitOrderInPromotion(new Integer(successfulPromotionData.getFulfilledBenefitsList().size()));
			successfulPromotionData.getApplicableBenefits().add(_applicableBenefit);
			
			DynaBean _forwardDataDynaBean = this.buildDynaProperties(_dynaProperties);
			successfulPromotionData.getFulfilledBenefitsList().add(_forwardDataDynaBean);
		}	
	}
	
	

	/**
	 * Two passes are made: the DynaBean type needs every property declared before any value is
	 * set, and each value must match its declared class.
	 */
	protected DynaBean buildDynaProperties(ArrayList _properties) {
	    int _size = _properties.size();
	    DynaProperty[] _aDynaProperty = new DynaProperty[_size];
	    PropertyDefinition _propDef = null;
	    for (int _idx1 = 0; _idx1 < _size; _idx1++) {
	        _propDef = (PropertyDefinition) _properties.get(_idx1);
	        _aDynaProperty[_idx1] =
	            new DynaProperty(_propDef.getName(), _propDef.getClassType());
	    }
	
	    DynaBean _forwardDataDynaBean =
	        DynaBeanFactory.buildDynaBean("BenefitForwardDynaBean",
	                                      _aDynaProperty);
	
	    for (int _idx1 = 0; _idx1 < _size; _idx1++) {
	        _propDef = (PropertyDefinition) _properties.get(_idx1);
	        String _nameString = _propDef.getName();
	        Object _valueObject = _propDef.getValue();
	        _forwardDataDynaBean.set(_nameString, _valueObject);
	    }
	
	    return _forwardDataDynaBean;
	}

	public HashMap getParameters() {
		return parameters;
	}

	public void setConfigParameters(HashMap _parameters) {
		// Missing messages, description and account become "". benefitId changes only when "name"
		// is given, and appPriceType defaults to "original-price".
		this.applicationMethod = (String) _parameters.get("applicationMethod");
		
		if (this.applicationMethod == null) this.applicationMethod = "";
		
		// Recupera cada uno de los mensajes del benefit, y sino tiene, coloca
		// el default.
		this.displayMessage = (String) _parameters.get("displayMessage");
		
		if (this.displayMessage == null) {
			this.displayMessage = "";
		}

		this.printerMessage = (String) _parameters.get("printerMessage");
		
		if (this.printerMessage == null) {
			this.printerMessage = "";
		}

		this.description = (String) _parameters.get("description");
		
		this.TLOGMessage = (String) _parameters.get("TLOGMessage");
		
		this.account = (String) _parameters.get("account");
		
		if (_parameters.get("name") != null) {
			this.benefitId = (String) _parameters.get("name");
		}
		
		if (this.TLOGMessage == null) {
			this.TLOGMessage = "";
		}
		
		if (this.description == null) {
			this.description = "";
		}
		
		if (this.account == null) {
			this.account = "";
		}
		
		this.appPriceType = (String) _parameters.get("applicationPriceType");
	
		if (appPriceType==null){
			appPriceType = "original-price";
		}
		
		// The subclass setParameters runs last, so it sees the defaults set above.
		this.setParameters(_parameters);
	}
	 
	public abstract void setParameters(HashMap _parameters);

	public PromotionWorkData getPwd() {
		return pwd;
	}

	public void setPwd(PromotionWorkData pwd) {
		this.pwd = pwd;
	}

	public PromoEngine getEngine() {
		return engine;
	}

	public void setEngine(PromoEngine engine) {
		this.engine = engine;
	}

	public SuccessfulPromotionData getSuccessfulPromotionData() {
		return successfulPromotionData;
	}

	public void setSuccessfulPromotionData(SuccessfulPromotionData successfulPromotionData) {
		this.successfulPromotionData = successfulPromotionData;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the displayMessage.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * @return Returns the printerMessage.
     */
    public String getPrinterMessage() {
        return printerMessage;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param displayMessage The displayMessage to set.
     */
    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * @param printerMessage The printerMessage to set.
     */
    public void setPrinterMessage(String printerMessage) {
        this.printerMessage = printerMessage;
    }    

	protected ArrayList buildComboParticipantsCollection(String _collectionName) throws NotFoundException, NotValidException, ClassNotFoundException {
		ArrayList _resultList = new ArrayList();
		// Attribute definitions come from "ResultData/" plus the collection name. Private input
		// data must hold an ElementCollection under the same name.
		Collection _attributes = pwd.getSession().getCondition().getParameters("ResultData/" + _collectionName);
		DynaProperty[] _properties = buildDynaProperties(_attributes);
		java.util.Iterator _elementsIterator = ((ElementCollection)pwd.getPrivateInputData().get(_collectionName)).getElements().iterator();
		while (_elementsIterator.hasNext()) {
			_resultList.add( buildReducedDynaBean( (DynaBean)_elementsIterator.next(), _properties));
		}
		return _resultList;
	}
	
	protected DynaProperty[] buildDynaProperties(Collection _attributes) throws ClassNotFoundException {
		int _listAttribSize;
		FieldParameter _field;
		DynaProperty[] _aDynaProperty = new DynaProperty[_attributes.size()];
		_listAttribSize = _aDynaProperty.length; 
		Iterator _attribIterator = _attributes.iterator();
		// The loop is bounded by both the array length and the iterator. If the iterator ends
		// first, trailing slots stay null.
		for (int _idx1 = 0; _idx1 < _listAttribSize && _attribIterator.hasNext(); _idx1++) {
			_field = (FieldParameter)_attribIterator.next(); 
			_aDynaProperty[_idx1] = new DynaProperty(_field.getName(), Class.forName(_field.getType()));
		}
		return _aDynaProperty;
	}
	
	protected DynaBean buildReducedDynaBean(DynaBean _data, DynaProperty[] _properties) throws ClassNotFoundException {
		String _propName;
		// The reduced copy keeps the source's DynaClass name but only the configured properties.
		DynaBean _dataDynaBean = DynaBeanFactory.buildDynaBean(
										_data.getDynaClass().getName(), _properties); 
		for (int _idx1 = 0; _idx1 < _properties.length; _idx1++) {
			_propName = _properties[_idx1].getName();
			// Monetary fields are copied as the same DecimalNumber object, so setting print scale
			// 2 also changes it on the source bean.
			if (_propName.equals("xprice") ||
				_propName.equals("amount") ||
				_propName.equals("remainingAmount") ||
				_propName.equals("unitprice")
				) {
				DecimalNumber _number = (DecimalNumber)_data.get(_propName);
				_number.setPrintScale(2);
				_dataDynaBean.set(_propName, _number);
			} else {
				_dataDynaBean.set(_propName, _data.get(_propName));
			}
		}
		return _dataDynaBean;
	}

    /**
     * @return Returns the applicationMethod.
     */
    public String getApplicationMethod() {
        return applicationMethod;
    }

    /**
     * @param applicationMethod The applicationMethod to set.
     */
    public void setApplicationMethod(String applicationMethod) {
        this.applicationMethod = applicationMethod;
    }

    /**
     * @return Returns the baseAmount.
     */
    public DecimalNumber getBaseAmount() {
        return baseAmount;
    }

    /**
     * @param amount The baseAmount to set.
     */
    public void setBaseAmount(DecimalNumber amount) {
        this.baseAmount = amount;
    }

	/**
	 * @return Returns the appPriceType.
	 */
	public String getAppPriceType() {
		return appPriceType;
	}

	/**
	 * @param appPriceType The appPriceType to set.
	 */
	public void setAppPriceType(String appPriceType) {
		this.appPriceType = appPriceType;
	}

	/**
	 * @return Returns the tlogMessage.
	 */
	public String getTlogMessage() {
		return TLOGMessage;
	}

	/**
	 * @param tlogMessage The tlogMessage to set.
	 */
	public void setTlogMessage(String tlogMessage) {
		TLOGMessage = tlogMessage;
	}

	/**
	 * @return Returns the account.
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account The account to set.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return Returns the nro.
	 */
	public String getNro() {
		return nro;
	}

	/**
	 * @param nro The nro to set.
	 */
	public void setNro(String nro) {
		this.nro = nro;
	}

	
	public void addAllParameters(ArrayList dynaProperties){
		try {
			this.addCommonParameters(dynaProperties);
			// Called with an empty applied list, so nothing is consumed and any baseAmount already
			// set is kept. Errors are logged and rethrown unchecked.
			this.addParameters(dynaProperties, new ArrayList());
		} catch (EvaluationException e) {
			logger.error("Could not add parameters for " + getId(), e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Class objects are cached lazily on first use. classForName turns a missing class into
	 * NoClassDefFoundError.
	 */
	static Class arrayListClass;
	static Class stringClass;
	static Class integerClass;

	// Carga una clase por nombre, convirtiendo la falta de la clase en NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}
}
