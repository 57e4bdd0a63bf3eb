/*
 * Builds a configurable promotion from parameter collections and evaluates it against a sale's
 * work data. initializePromotion creates named element-set factories first, then benefit
 * factories, an optional evaluation condition and an optional combo factory. Each of these finds
 * its implementation class by name in the engine's definitions, and all of them receive the shared
 * set map. evaluate checks the condition, may split the work data into combos whose same-seq
 * elements are fused, and applies every benefit to each resulting unit. It then records the
 * benefits, the participants and the touched seqs back on the work data, using instance fields
 * that are reused between calls.
 */
package com.norvimex.promo.engine.promotion;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.ParameterCollection;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.EvaluationResult;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.Promotion;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.benefits.BenefitFactory;
import com.norvimex.promo.engine.benefits.PropertyDefinition;
import com.norvimex.promo.engine.combos.Combo;
import com.norvimex.promo.engine.combos.ComboFactory;
import com.norvimex.promo.engine.conditions.EvaluationCondition;
import com.norvimex.promo.engine.config.PromotionParameterCollectionHashMap;
import com.norvimex.promo.engine.elementsets.AbstractTicketSetFactory;
import com.norvimex.promo.engine.elementsets.AntiEquivalenceSetFactory;
import com.norvimex.promo.engine.elementsets.CompositeSetFactory;
import com.norvimex.promo.engine.elementsets.SimpleSetFactory;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.config.BenefitParameterCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.ComboComponentCollectionHashMap;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.promotion.config.SetHashMap;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.EvaluationException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

public class ModularPromotion implements Promotion {
	
	private String nro;
	private String code;
	private String name;
	/**
	 * Maps each configured set name to its AbstractTicketSetFactory; filled by createSets and
	 * handed to every other factory.
	 */
	private HashMap elementSetMap=new HashMap();	
	/**
	 * BenefitFactory instances in the order the benefits collection returned them; evaluate
	 * applies them in this order.
	 */
	private java.util.List benefitList=new ArrayList();
	/**
	 * Stays null when no condition collection of the expected class is configured.
	 */
	private EvaluationCondition condition=null;
	/**
	 * Filled by the condition during each evaluation; without a condition it stays the empty list
	 * created here.
	 */
	private java.util.List conditionParticipantsList=new ArrayList();
	private Boolean reportParticipants=false;
	/**
	 * Null unless a combo definition is configured; evaluate builds combos only when it is set.
	 */
	private ComboFactory comboFactory=null;
	private String suggest= null;
	private String descriptor = null;
	/**
	 * Integer seqs of elements touched by benefits, condition items and monetary beans; evaluate
	 * clears it at the start of each call.
	 */
	private HashSet optionGroupsSeq=new HashSet();

	/**
	 * Sets are created first because the benefit, condition and combo factories all receive
	 * elementSetMap while initializing. Any failure is wrapped in a ConfigurationException, and
	 * fields assigned before the failing step keep their values.
	 */
	public void initializePromotion(PromotionParameterCollectionHashMap _promotionParameterCollectionHashMap,
									Condition _promoCondition,
									PromoEngine _promoEngine
									)
	throws ConfigurationException 
	{
		try {
			this.createSets(_promoCondition,_promoEngine);
			this.createBenefits(_promoCondition,_promoEngine);
			this.createCondition(_promoCondition,_promoEngine);
			this.createCombo(_promoCondition,_promoEngine);
			this.name=_promotionParameterCollectionHashMap.getId();
			this.nro=_promotionParameterCollectionHashMap.getNro();
			this.code=_promotionParameterCollectionHashMap.getCode();
			this.setReportParticipants(_promotionParameterCollectionHashMap.getReportParticipants());
			this.suggest=_promotionParameterCollectionHashMap.getSuggest();
			this.descriptor=_promotionParameterCollectionHashMap.getDescriptor();
			this.optionGroupsSeq=new HashSet();
		}
		catch (Exception _e) {
			throw new ConfigurationException(_e);
		}
	}

	/**
	 * Looks up the collection with id combo and, when present, creates and initializes a
	 * ComboFactory reflectively; otherwise comboFactory keeps its null value.
	 */
	private void createCombo(Condition _promoCondition, PromoEngine _promoEngine) 
	throws Exception
	{
		ParameterCollection _parameterCollection=null;

		try {
			_parameterCollection=_promoCondition.findParameterCollection("@id=combo");				
		}
		catch (Exception _e) {
			throw new Exception("could not get the combo definition");
		}

		// Matches only when the runtime class equals ComboComponentCollectionHashMap exactly, so a
		// subclass is ignored. The Class object is loaded once and cached in a static field.
		if ((_parameterCollection!=null)
			&& (_parameterCollection.getClass().equals(ModularPromotion.comboComponentCollectionHashMapClass== null ? ModularPromotion.comboComponentCollectionHashMapClass=ModularPromotion.loadClass("com.norvimex.promo.engine.promotion.config.ComboComponentCollectionHashMap") : ModularPromotion.comboComponentCollectionHashMapClass))) {

			ComboComponentCollectionHashMap _comboComponentCollectionHashMap=(ComboComponentCollectionHashMap)_parameterCollection;
			this.comboFactory=(ComboFactory)Class.forName("com.norvimex.promo.engine.combos.ComboFactory").newInstance();
			this.comboFactory.initialize(_comboComponentCollectionHashMap,_promoEngine,elementSetMap);
		}

		return ;	
	}

	/**
	 * Finds the implementation class under conditions by the configured name, e.g. name X is read
	 * through "conditions@name=X;classname", then instantiates it with its no-argument
	 * constructor. A failed lookup and a failed instantiation both report the type as not found.
	 */
	private void createCondition(Condition _promoCondition, PromoEngine _promoEngine) 
	throws Exception
	{
		ParameterCollection _parameterCollection=null;

		try {
			_parameterCollection=_promoCondition.findParameterCollection("@id=condition");				
		}
		catch (Exception _e) {
			throw new Exception("could not get the combo definition");
		}

		// Like createCombo, requires the exact ConditionHashMap class; any other collection leaves
		// condition null.
		if ((_parameterCollection!=null)
			&&(_parameterCollection.getClass().equals(ModularPromotion.conditionHashMapClass== null ? ModularPromotion.conditionHashMapClass=ModularPromotion.loadClass( "com.norvimex.promo.engine.promotion.config.ConditionHashMap") : ModularPromotion.conditionHashMapClass))) {
			ConditionHashMap _conditionHashMap=(ConditionHashMap)_parameterCollection;

			String _name=_conditionHashMap.getName();
			String _classname=null;
			Condition _definitions=_promoEngine.getDefinitionsCondition();
			try {
				_classname=_definitions.returnValue("conditions@name="+_name+";classname");
			}
			catch (Exception _e) {
				throw new Exception("The condition type "+_name+ " could not be found");
			}
			try {
				this.condition=(EvaluationCondition) Class.forName(_classname).newInstance();
			}
			catch (Exception _e) {
				throw new Exception("The condition type "+_name+ " could not be found");
			}
			this.condition.initialize(_conditionHashMap,_promoCondition,elementSetMap, _promoEngine);
		}
		return ;
	}
	
	/**
	 * Creates one BenefitFactory per entry of the benefits collection, resolving each entry's
	 * instance name to a class under benefits in the engine definitions.
	 */
	private void createBenefits(Condition _promoCondition, PromoEngine _promoEngine) 
	throws Exception
	{
		Collection _benefitsCollection=null;

		try {
			_benefitsCollection=_promoCondition.getParameterCollections("benefits");				
		}
		catch (Exception _e) {
			throw _e;
		}

		Iterator _iterator=_benefitsCollection.iterator();
		while(_iterator.hasNext()) {
			// Every entry must be a BenefitParameterCollectionHashMap; any other type fails the
			// cast and aborts initialization.
			BenefitParameterCollectionHashMap _benefitParameterCollectionHashMap=(BenefitParameterCollectionHashMap) _iterator.next();
			String _name=_benefitParameterCollectionHashMap.getInstance();
			String _classname=null;
			Condition _definitions=_promoEngine.getDefinitionsCondition();
			try {
				_classname=_definitions.returnValue("benefits@name="+_name+";classname");
			}
			catch (Exception _e) {
				throw new Exception("The benefit type "+_name+ " could not be found");
			}
			// The factory is given the benefit class's no-argument constructor, and evaluate later
			// asks it for one benefit per work data unit.
			BenefitFactory _benefit=new BenefitFactory();

			Constructor _constructor=null;
			try {
				_constructor=Class.forName(_classname).getConstructor(null);
			}
			catch (Exception _e) {
				throw new Exception("The benefit "+_classname+ " could not be instantiated");
			}
			_benefit.setConstructor(_constructor);
			
			_benefit.initialize(_benefitParameterCollectionHashMap,_promoEngine,elementSetMap);
			this.benefitList.add(_benefit);		
		}

		return ;
	}
	
	/**
	 * Creates one set factory per distinct set name. The type is resolved to a class under
	 * element-sets, and the factory kind is chosen from that class's hierarchy.
	 */
	private void createSets(Condition _promoCondition,PromoEngine _promoEngine) throws Exception
	{	
		Collection _setCollection=null;

		try {
			_setCollection=_promoCondition.getParameterCollections("sets");				
		}
		catch (Exception _e) {
			throw _e;
		}

		Iterator _iterator=_setCollection.iterator();
		while(_iterator.hasNext()) {
			SetHashMap _setHashMap=(SetHashMap)_iterator.next();
			String _type=_setHashMap.getType();
			String _name=_setHashMap.getName();
			AbstractTicketSetFactory _setFactory=null;
			String _classname=null;
			Condition _definitions=_promoEngine.getDefinitionsCondition();
			try {
				_classname=_definitions.returnValue("element-sets@name="+_type+";classname");
			}
			catch (Exception _e) {
				throw new Exception("The set type "+_type+ " could not be found");
			}

			// A name already in the map is skipped, so the first definition of a name wins. The
			// type lookup above still runs first, so an unknown type fails even for a duplicate
			// name.
			if (!this.elementSetMap.containsKey(_name)) {
				Constructor _constructor=null;
				try {
					_constructor=Class.forName(_classname).getConstructor(null);
					// SimpleSet subclasses get a SimpleSetFactory and AntiEquivalenceSet
					// subclasses an AntiEquivalenceSetFactory; every other class falls through to
					// CompositeSetFactory.
					if ((ModularPromotion.simpleSetClass== null ? ModularPromotion.simpleSetClass=ModularPromotion.loadClass( "com.norvimex.promo.engine.elementsets.SimpleSet") : ModularPromotion.simpleSetClass)
						.isAssignableFrom(Class.forName(_classname))) {
						_setFactory=new SimpleSetFactory();
					}
					else if ((ModularPromotion.antiEquivalenceSetClass== null ? ModularPromotion.antiEquivalenceSetClass=ModularPromotion.loadClass( "com.norvimex.promo.engine.elementsets.AntiEquivalenceSet") : ModularPromotion.antiEquivalenceSetClass)
							.isAssignableFrom(Class.forName(_classname))){
						_setFactory=new AntiEquivalenceSetFactory();
					}
					else {
						_setFactory=new CompositeSetFactory();
					}
					_setFactory.setConstructor(_constructor);
				}
				catch (Exception _e) {
					throw new Exception("The set "+_classname+ " could not be initialized");
				}
				// Runs outside the try, so its exceptions reach initializePromotion unchanged
				// instead of as the could-not-be-initialized message.
				_setFactory.initialize(_setHashMap,_promoCondition,_promoEngine);
				elementSetMap.put(_name,_setFactory);
			}
		}
		return ; 
	}
	
	/**
	 * Walks the line's beans in order and finds the first one that matches, by dyna class name and
	 * seq, an element of any collection in linesByType. It returns a map holding only that
	 * collection's key and the bean's seq, or an empty map when nothing matches.
	 */
	private Map getLineTypeAndSeq( PropertyDefinition line,Map linesByType)
	{
		Map lineTypeSeq = new HashMap();
		boolean encontrada = false;
		
		List definitiveValues = (List)line.getValue();
		//obtiene el seq de la línea agregada
		Iterator j = definitiveValues.iterator();
		
		while(j.hasNext() && !encontrada){
			DataDynaBean valueDataDynaBean=(DataDynaBean)j.next();
			Iterator privateInputDataKeys = linesByType.keySet().iterator();
			while(privateInputDataKeys.hasNext() && !encontrada){
				String lineType = privateInputDataKeys.next().toString();
				List elementList = ((ElementCollection)linesByType.get(lineType)).getElements();
				for(int k=0;k<elementList.size() && !encontrada;k++){
					if (compareReducedProperties(valueDataDynaBean,(DataDynaBean)elementList.get(k))){
						encontrada = true;
						lineTypeSeq.put(lineType,valueDataDynaBean.get("seq").toString());	
					}
				}
			}
		}
		return lineTypeSeq;
	}
	
	/**
	 * Returns the first bean in the line's values whose seq, compared as a string, equals seq, or
	 * null when none does.
	 */
	private DataDynaBean getDataDynaBean( PropertyDefinition line,String seq)
	{
		List definitiveValues = (List)line.getValue();
		Iterator j = definitiveValues.iterator();
		
		while(j.hasNext() ){
			DataDynaBean valueDataDynaBean=(DataDynaBean)j.next();
			if (valueDataDynaBean.get("seq").toString().equals(seq)){
				return valueDataDynaBean;
			}
		}
		return null;
	}
	    
    
    /**
     * Merges all participant definitions into the first one, dropping beans whose seq is already
     * present for the same line type. Example: if the first holds item seqs 1 and 2 and the second
     * holds item seqs 2 and 3, seq 3 is appended and the result holds just the first definition,
     * now with seqs 1, 2 and 3.
     */
    private List clearDuplicatedSeqNumbersFromParticipantsList(PromotionWorkData _pw){
		List conditionParticipantsList = _pw.getConditionParticipants();
		List result = new ArrayList();
		Map privateInputData = _pw.getPrivateInputData();
		
		//Maps each line type to its list of seqs
		Map sequences = new HashMap();
		if (conditionParticipantsList.size()>0) {
			Iterator i = conditionParticipantsList.iterator();
			// Only this first definition goes into the result; the later ones contribute beans to
			// its value list, which is changed in place.
			PropertyDefinition propertyDefinition= (PropertyDefinition)i.next();
			result.add(propertyDefinition);
			List definitiveValues = (List)propertyDefinition.getValue();
			// The line type is taken from the first matching bean; an empty map here makes next()
			// throw, and evaluate wraps that in an EvaluationException.
			Map lineTypeSeq = getLineTypeAndSeq(propertyDefinition,privateInputData);
			// lineTypeSeq has only one element
			String lineType = lineTypeSeq.keySet().iterator().next().toString();
			//MAPEO TODAS LAS SEQ DE CADA LINEA
			sequences.put(lineType,new ArrayList());
			Iterator iter=definitiveValues.iterator();
			while (iter.hasNext()){
				DataDynaBean definitiveBean =(DataDynaBean)iter.next();
				((ArrayList)sequences.get(lineType)).add(definitiveBean.get("seq"));
			}

			while (i.hasNext()){
				PropertyDefinition propDef = (PropertyDefinition)i.next();
				List propValues = (List)propDef.getValue();
				// All beans of a later definition are counted under the line type of its first
				// matching bean, so equal seqs in different line types do not clash.
				lineTypeSeq = getLineTypeAndSeq(propDef,privateInputData);
				lineType = lineTypeSeq.keySet().iterator().next().toString();
		        List sequencesOfType = (List)sequences.get(lineType);
				Iterator iter1=propValues.iterator();
				while (iter1.hasNext()){
					DataDynaBean bean = (DataDynaBean)iter1.next();
					String beanSeq = bean.get("seq").toString();					
					if (sequencesOfType != null && sequencesOfType.contains(beanSeq)){
						continue;
					}
					else{
						// Appends the first bean of propDef with this seq and records the seq, so
						// a repeat within the same definition is skipped as well.
						definitiveValues.add(getDataDynaBean(propDef,beanSeq));
						if (sequencesOfType == null)
							sequencesOfType = new ArrayList();
						sequencesOfType.add(beanSeq);
						sequences.put(lineType,sequencesOfType);
					}
				}

			}
		}
		
		
		return result;
    	
    }
    
    /**
     * Two beans count as the same element when their dyna class names match and their seq values
     * are equal by equals().
     */
    private boolean compareReducedProperties(DataDynaBean beanOrigen, DataDynaBean beanDest )
    {
    	
        boolean equals = true;
		
        equals = (beanOrigen.getDynaClass().getName().equals(beanDest.getDynaClass().getName())	
            		 && beanOrigen.get("seq").equals(beanDest.get("seq")));	
        return equals;
    }
        

	/**
	 * A condition that evaluates false ends with a false result. Without a condition, combos must
	 * exist and produce at least one unit. The result is true only if at least one benefit
	 * application returns applicable benefits, and the EvaluationResult on the returned work data
	 * always records it. Any exception becomes an EvaluationException.
	 */
	public PromotionWorkData evaluate(PromoSession _session,PromotionWorkData _parameterPromotionWorkData) throws EvaluationException {
		try {
			Logger logger = _session.getEvaluationLog();
			if (logger.isDebugEnabled()) logger.debug("BEGINNING PROMOTION EVALUATION: " + this.name);			
			// Para cada promocion, limpio el HashSet de los codigos de grupo encontrados.
			this.optionGroupsSeq.clear();
			boolean _evaluationResult=false;
			// The promotion's identifiers are written onto the incoming work data before
			// evaluation, so they are present even when the result is false.
			_parameterPromotionWorkData.setPromotionName(this.name);
			_parameterPromotionWorkData.setNro(this.nro);
			_parameterPromotionWorkData.setCode(this.code);
			_parameterPromotionWorkData.setReportParticipants(this.getReportParticipants());

			List _pwdList = new LinkedList();
			if (this.condition!=null) {
				//conditionParticipantsList debe estar vacía.
				this.conditionParticipantsList = new ArrayList();
				_evaluationResult=this.condition.value(_parameterPromotionWorkData,this.conditionParticipantsList,this.getReportParticipants());
				// si no creo combos y la condicion evaluo true
				if (_evaluationResult){
					// Without combos the incoming work data itself is the single unit the benefits
					// are applied to.
					if (this.comboFactory == null){
						_pwdList.add(_parameterPromotionWorkData);
						_parameterPromotionWorkData.setConditionParticipants(this.conditionParticipantsList);			
						// Keeps the merged list, which holds only the first participant definition
						// with the other definitions' unseen seqs folded in, and stores it back on
						// the work data.
						conditionParticipantsList = 
							this.clearDuplicatedSeqNumbersFromParticipantsList(_parameterPromotionWorkData);
						_parameterPromotionWorkData.setConditionParticipants(this.conditionParticipantsList);
					}
				}
			}
			// With no condition, combos alone decide the result; with a false condition, no combos
			// are built.
			if ((this.condition==null || _evaluationResult) && (this.comboFactory != null)) {
				if (logger.isDebugEnabled()) logger.debug("BUILDING COMBOS: " + this.name);			
				Combo _combo=this.comboFactory.createCombo();
				_combo.setPwd(_parameterPromotionWorkData);

				PromotionWorkData _pwd=null;
				// Asks for combos until buildNextCombo returns null; each combo is merged per
				// collection by seq before it is kept.
				do {
					_pwd = _combo.buildNextCombo();
					if(_pwd != null) {
						//Aca se fusionan TODOS los elementos (items, coupons, payments, customers) del pwd que tengan
						//el mismo seq.
						this.fusionTicketSeq(_pwd,"items",
								(ElementSessionHelper)SessionHelpers.getSessionHelper("ItemSessionHelper"),"seq");
						this.fusionTicketSeq(_pwd,"coupons", 
								(ElementSessionHelper)SessionHelpers.getSessionHelper("CouponSessionHelper"),"seq");
						this.fusionTicketSeq(_pwd,"customers",
								(ElementSessionHelper)SessionHelpers.getSessionHelper("CustomerSessionHelper"),"seq");
						this.fusionTicketSeq(_pwd,"payments",
								(ElementSessionHelper)SessionHelpers.getSessionHelper("PaymentSessionHelper"),"seq");
						
						_pwdList.add(_pwd);
					}
				}
				while (_pwd!=null) ;			
				if (logger.isDebugEnabled()) logger.debug("CREATED " + _pwdList.size() +" COMBOS: " + this.name);
				// With combos the result becomes true only if at least one combo was produced,
				// even when the condition was true.
				_evaluationResult = (!_pwdList.isEmpty());
			}
			if (_evaluationResult) {
				if (!_pwdList.isEmpty())
					_parameterPromotionWorkData.setExecuted(true);
			
				// One SuccessfulPromotionData collects the outcome of every benefit on every unit,
				// so all applications share it.
				SuccessfulPromotionData _spd=new SuccessfulPromotionData();
				_spd.setReportParticipants(this.reportParticipants);
				Iterator _benefitIterator=this.benefitList.iterator();
				boolean _aplicate = false;
				while(_benefitIterator.hasNext()) {
					BenefitFactory _benefitFactory=(BenefitFactory)_benefitIterator.next();
					AbstractBenefit _benefit=null;
					Iterator _pwdIterator= _pwdList.iterator();
					if (logger.isDebugEnabled()) logger.debug("APPLICATING BENEFITS: " + this.name);
					while(_pwdIterator.hasNext()) {
						PromotionWorkData _pwd=(PromotionWorkData)_pwdIterator.next();
						_benefit=_benefitFactory.createBenefit(_pwd,_spd);
						// The seqs of the applied element's ticket set are stored as strings and
						// parsed into Integers for optionGroupsSeq.
						ArrayList _currentSetList= (ArrayList) _benefit.getAppliedElement().getTicketSet().getElements();
						Iterator iterator= _currentSetList.iterator();
						
						while(iterator.hasNext()){
							TransactionElement te= (TransactionElement)iterator.next();
							
							this.optionGroupsSeq.add(Integer.valueOf((String)te.getData().get("seq")));
								
						}
						SuccessfulPromotionData _spd2=null;
						_spd2=_benefit.applicate();
						// Marks success as soon as any single application yields a non-empty list
						// of applicable benefits.
						if(_spd2 !=null && !_spd2.getApplicableBenefits().isEmpty())
							_aplicate = true;
						
					}
					if (logger.isDebugEnabled()) logger.debug("BENEFITS APPLIED: " + this.name);
				}
				// If no application produced applicable benefits, the shared data is discarded and
				// the result becomes false below.
				if(!_aplicate)
					_spd = null;
				if(_spd !=null){
					_spd.setPromotionName(this.name);
					_spd.setNro(this.nro);
					_spd.setCode(this.code);
					_spd.setConditionParticipantsList(this.conditionParticipantsList);
					//Recorrio la lista de participantes de la condicion y obtengo los seq de los ITEMs:
					Iterator iterator=this.conditionParticipantsList.iterator();
					
					while(iterator.hasNext()){
						PropertyDefinition propDef= (PropertyDefinition)iterator.next();
						Iterator iterator2=((List)propDef.getValue()).iterator();
						while(iterator2.hasNext()){
							DataDynaBean dataDynaBean= (DataDynaBean)iterator2.next();
							// Only beans whose dyna class is named item contribute their seq;
							// other participant types are ignored here.
							if(dataDynaBean != null && dataDynaBean.getDynaClass() != null && dataDynaBean.getDynaClass().getName() != null 
									&& dataDynaBean.getDynaClass().getName().equals("item"))
								this.optionGroupsSeq.add(Integer.valueOf((String)dataDynaBean.get("seq")));
								
						}
					}
					// Recorro los MonetaryBenefitBean encontrados.
					Iterator iterator3=_spd.getApplicableBenefits().iterator();
					while(iterator3.hasNext()){
						ApplicableBenefit ab = (ApplicableBenefit)iterator3.next(); 
						if(!ab.getMonetaryBenefitBeanList().isEmpty()){
							Iterator iterator4=ab.getMonetaryBenefitBeanList().iterator();
							while(iterator4.hasNext()){
								MonetaryBenefitBean mbb =(MonetaryBenefitBean) iterator4.next();
								this.optionGroupsSeq.add(new Integer(mbb.getSeq()));
							}
						}
					}
					// Copies the accumulated seqs from condition items, applied sets and monetary
					// beans onto this promotion's result.
					_spd.getOptionGroupsSeq().addAll(this.optionGroupsSeq);
					
					// The result is appended to the work data's lists, so earlier promotions'
					// entries stay in place.
					_parameterPromotionWorkData.getFulfilledBenefitsList().addAll(_spd.getFulfilledBenefitsList());
					_parameterPromotionWorkData.getMonetaryBenefits().addAll(_spd.getApplicableBenefits());
					_parameterPromotionWorkData.getSuccessfulPromtionList().add(_spd);
				}
				else
					_evaluationResult = false;
			}
			// A new EvaluationResult is created on every call, replacing whatever a previous
			// evaluation left on this work data.
			_parameterPromotionWorkData.setEvaluationResult(new EvaluationResult());
			_parameterPromotionWorkData.getEvaluationResult().setEvaluated(true);
			_parameterPromotionWorkData.getEvaluationResult().setLogicValue(_evaluationResult);
			if (logger.isDebugEnabled()) logger.debug("ENDING PROMOTION EVALUATION: " + this.name);				
			return _parameterPromotionWorkData;
		}
		catch (Exception _e) {
			throw new EvaluationException(_e);
		}
	}
	
	private void restoreConsumed(PromotionWorkData _pwd, ElementSessionHelper _helper) throws EvaluationException {
		_helper.zeroConsumedQty(_pwd);
	}
	
	/**
	 * Merges the elements of one named collection that share the same _idConstant value and drops
	 * the elements the helper reports as void. Example: two items with seq 5 become one bean, the
	 * second joined into the first through joinBean. The collection is then rebuilt in HashMap
	 * iteration order, so the original order is not kept.
	 */
	protected void fusionTicketSeq(PromotionWorkData _pwd,String _collectionName,ElementSessionHelper _helper, String 
		_idConstant) throws EvaluationException{
		
		if (_pwd==null)
			return;
		ArrayList _elements=((ElementCollection)_pwd.getPrivateInputData().get(_collectionName)).getElements();
		HashMap _map=new HashMap();
		DynaBean _bean=null;
		Iterator _iterator=_elements.iterator();
		DynaBean _mapBean=null;
		// fusiona los elementos de la coleccion que tengan el mismo id
		while(_iterator.hasNext()) {
			_bean=(DynaBean)_iterator.next();
			_mapBean=(DynaBean)_map.get(_bean.get(_idConstant));
			// los elementos vacios se saltean
			if (_helper.isVoid(_bean))
				continue;
			// The first bean seen for an id is kept in the map and absorbs every later bean with
			// that id.
			if (_mapBean!=null) {
				_helper.joinBean(_mapBean,_bean);
			}
			else {
				_map.put(_bean.get(_idConstant),_bean);
			}
		}
/*se limpia para agregar los items desde el map */		
		ElementCollection _collection=(ElementCollection)_pwd.getPrivateInputData().get(_collectionName);
		// The collection is cleared only after every element has been read into the map, because
		// _elements was taken from this same collection.
		_collection.clear();
		_iterator=_map.values().iterator();
		while(_iterator.hasNext()) {
			_collection.addAndIndex((DynaBean)_iterator.next());
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String _id) {
		this.name = _id;
	}

	/**
	 * No engine reference is stored; the engine is used only during initializePromotion, so the
	 * getter returns null.
	 */
	public void setPromoEngine(PromoEngine _promoEngine) {}
	
	public PromoEngine getPromoEngine() {
		return null;
	}

	public Boolean getReportParticipants() {
		return reportParticipants;
	}

	public void setReportParticipants(Boolean _reportParticipants) {
		this.reportParticipants = _reportParticipants;
	}
	
	public EvaluationCondition getCondition() {
		return condition;
	}
	
	/**
	 * Returns the same map instance that was passed to the benefit, condition and combo factories
	 * at initialization.
	 */
	public HashMap getElementSetMap(){
		return elementSetMap;
	}
	
	public String getDescriptor(){
		return descriptor;
	}
	
	public void setDescriptor(String descriptor){
		this.descriptor = descriptor;
	}
	
	public String getSuggest()
	{
		return suggest;
	}
	
	public void setSuggest(String _suggest)
	{
		this.suggest = _suggest;
	}

	protected ComboFactory getComboFactory() {
		return comboFactory;
	}

	public List getBenefitList() {
		return benefitList;
	}

	public String getNro(){
		return nro;
	}
	
	public void setNro(String _nro){
		nro = _nro;
	}

	public String getCode(){
		return code;
	}
	
	public void setCode(String _code){
		code = _code;
	}

	/**
	 * Class objects loaded on first use by the exact-class and isAssignableFrom checks above, then
	 * reused on later calls.
	 */
	static Class comboComponentCollectionHashMapClass;
	static Class conditionHashMapClass;
	static Class simpleSetClass;
	static Class antiEquivalenceSetClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
     * so the lookup can sit inside a conditional expression without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
	
	
	
}
