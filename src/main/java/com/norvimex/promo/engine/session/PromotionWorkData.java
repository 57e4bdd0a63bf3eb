package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.EvaluationResult;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.log4j.Logger;

/**
 * This class holds data that identifies a promotion evaluation workspace. Every
 * promotion evaluation workspace has is own input data separated by elements
 * collections that are stored in a map.
 */
public class PromotionWorkData
		implements IPromoWorkData, SessionConstants, Comparable {

	/**
	 * Indicates if <code>this</code> {@link PromotionWorkData} has been already
	 * executed.
	 */
	private boolean executed = false;

	/**
	 * Logger for this class
	 */
	private static Logger logger = Logger.getLogger(PromotionWorkData.class);

	/**
	 * The session information.
	 */
	private PromoSession session = null;

	/**
	 * Promotion name.
	 */
	private String promotionName = null;

	/**
	 * The promotion nro.
	 */
	private String nro = null;

	/**
	 * The promotion code.
	 */
	private String code = null;

	/**
	 * Indicates if the final promotion conditions participants must be populated.
	 */
	private Boolean reportParticipants = Boolean.FALSE;

	/**
	 * tells the participants of the part conditions
	 */
	private List conditionParticipants = new ArrayList();

	/**
	 * Object that represents the result of the promotion evaluation.
	 */
	private EvaluationResult evaluationResult = null;

	/**
	 * List of benefits that fulfilled the promotion.
	 */
	private List fulfilledBenefitsList = new ArrayList();

	/**
	 * Part of the result of a promotion evaluation. The benefits that can be
	 * monetary quantified.
	 */
	private List monetaryBenefits = new ArrayList();

	/**
	 * List of successful promotions.
	 */
	private List successfulPromtionList = new ArrayList();

	/**
	 * The input data.
	 */
	private HashMap privateInputData = null;

	/**
	 * Indicates if the benefits will have the apply from set or not.
	 */
	private int applyFromBenefit = 0;

	/**
	 * Indicates if this PromotionWorkData is a subTcket of a parent
	 * PromotionWorkData
	 */
	private boolean subTicket = false;

	/**
	 * Indicates the optionGroupStatus of this workData
	 */
	private int optionGroupStatus;

	/**
	 * Indicates if this promotion will be partially evaluated only for suggests
	 * option group.
	 */
	private boolean evaluateSuggest = false;

	/**
	 * Indicates if a subtickek childs are being evaluated
	 */
	private boolean evaluatingOption;

	/**
	 * Indicates this workDate must be evaluated for option but only for suggest.
	 */
	private boolean evaluatingOptionOnlySuggest;

	/**
	 * Indicates which promotios childs has been evaluated for this suboption
	 * group.
	 */
	private List optionChildsPromtionList = new ArrayList();

	public PromotionWorkData() {
	}

	/**
	 * Sums the price differences of every monetary benefit bean, skipping null values. With no
	 * monetary benefits the result is zero.
	 */
	public DecimalNumber calculateDiscount() {
		int _size1 = this.monetaryBenefits.size();
		DecimalNumber _total = new DecimalNumber(0L);
		for (int _idx1 = 0; _idx1 < _size1; _idx1++) {
			List _beanList = (
					(ApplicableBenefit)this.
							monetaryBenefits.get(_idx1)).getMonetaryBenefitBeanList();
			int _size2 = _beanList.size();
			for (int _idx2 = 0; _idx2 < _size2; _idx2++) {
				DecimalNumber _number = (
						(MonetaryBenefitBean)_beanList.get(_idx2)).getXPriceDifference();
				if (_number != null) {
					_total.add(_number);
				}
			}
		}
		return _total;
	}

	/**
	 * Calculates the benefits points.
	 * 
	 * @return the benefits points.
	 */
	public DecimalNumber calculatePoints() {
		int _size1 = this.monetaryBenefits.size();
		DecimalNumber _total = new DecimalNumber(0L);
		boolean hasMonetaryBenefit = false;
		for (int _idx1 = 0; _idx1 < _size1; _idx1++) {
			List _beanList = (
					(ApplicableBenefit)this.
							monetaryBenefits.get(_idx1)).getMonetaryBenefitBeanList();
			int _size2 = _beanList.size();
			for (int _idx2 = 0; _idx2 < _size2; _idx2++) {
				DecimalNumber _number = (
						(MonetaryBenefitBean)_beanList.get(_idx2)).getPoints();
				if (_number != null) {
					_total.add(_number);
				}
				else {
					hasMonetaryBenefit = true;
				}
			}
		}
		if (hasMonetaryBenefit) {
			// A null points value on any bean, together with a zero total, makes the result null
			// rather than zero. For example, points of null and 0 give null, points of null and 5
			// give 5, and an empty benefit list gives 0.
			if (_total.compareTo(new DecimalNumber(0L)) == 0) {
				return null;
			}
		}
		return _total;
	}

	/**
	 * Creates a copy of this object with a copy of the input data.
	 * 
	 * @return the result of the copy.
	 * @throws PromoException
	 *             exception thrown during copy of the private input data
	 *             structure.
	 */
	public PromotionWorkData copy() throws PromoException {
		// The benefit and successful promotion lists are not copied, so they start empty;
		// copyWithLists adds them.
		PromotionWorkData _copy = new PromotionWorkData();
		this.copyCommonsAttributes(_copy);
		_copy.copyPrivateInputData(privateInputData);
		return _copy;
	}

	/**
	 * Copies the common attributes into the given copy.
	 * 
	 * @param _copy
	 */
	private void copyCommonsAttributes(PromotionWorkData _copy) {

		_copy.executed = this.executed;
		_copy.session = this.session;
		_copy.promotionName = this.promotionName;
		_copy.reportParticipants = this.reportParticipants;
		_copy.setConditionParticipants(new ArrayList());
		_copy.applyFromBenefit = this.applyFromBenefit;
		// The evaluation result is cloned so the copy and this object do not share it. The session
		// is shared, and condition participants start empty in the copy. nro, code and
		// evaluateSuggest are not copied here.
		_copy.evaluationResult =
				this.evaluationResult == null ? null : (EvaluationResult)this.
						evaluationResult.clone();
		
		_copy.evaluatingOption = this.evaluatingOption;
		// This is a new list holding the same entries, so adding to the copy's list leaves this
		// object's list unchanged.
		_copy.optionChildsPromtionList = new ArrayList();
		_copy.optionChildsPromtionList.addAll(this.optionChildsPromtionList);
	}

	/**
	 * Creates a copy whose "items" collection holds only the items whose option in the given
	 * option group equals the given option. The copy's optionGroupStatus records how many items
	 * matched.
	 */
	public PromotionWorkData copyByOptionGroups(Integer optionGroup,
			Integer option) throws PromoException {
		PromotionWorkData _copy = new PromotionWorkData();
		this.copyCommonsAttributes(_copy);
		_copy.copyPrivateInputDataByOptionGroup(privateInputData, optionGroup,
				option);
		// This must follow copyPrivateInputDataByOptionGroup, which sets optionGroupStatus on the
		// copy; for suggest-only evaluation the status is forced back to 0.
		if (this.evaluatingOptionOnlySuggest) {
			_copy.setOptionGroupStatus(0);
		}
		this.copyListAttributes(_copy);
		// The copy starts with empty benefit and successful promotion lists and with
		// evaluatingOption cleared. Only the executed flag survives from copyListAttributes.
		_copy
				.setFulfilledBenefitsList(new ArrayList());
		_copy.setMonetaryBenefits(new ArrayList());
		_copy.setSuccessfulPromtionList(new ArrayList());
		
		_copy.setEvaluatingOption(false);
		return _copy;
	}

	/**
	 * For every promotion that must be evaluated, an object
	 * <code>PromotionWorkData</code> is created, this object contains almost
	 * every information needed for the promotion evaluation with the single
	 * difference of the promotion lists that are additionally needed when for
	 * example there are applicable benefits and they have to be added to a list
	 * of applicable benefits
	 * 
	 */
	public PromotionWorkData copyWithLists() throws PromoException {
		PromotionWorkData _copy = this.copy();
		this.copyListAttributes(_copy);
		return _copy;
	}

	/**
	 * Additionally copies the list attributes after the copyCommons copies the
	 * rest.
	 * 
	 * @param _copy
	 *            the instance to which the list attributes must be copied.
	 */
	private void copyListAttributes(PromotionWorkData _copy) {
		_copy.executed = this.executed;
		// Fresh lists let the copy add benefits without changing this object's lists; the entries
		// themselves are shared.
		_copy.fulfilledBenefitsList = new ArrayList();
		_copy.fulfilledBenefitsList.addAll(this.fulfilledBenefitsList);

		_copy.monetaryBenefits = new ArrayList();
		_copy.monetaryBenefits.addAll(this.monetaryBenefits);

		_copy.successfulPromtionList = new ArrayList();
		_copy.successfulPromtionList.addAll(this.successfulPromtionList);
		
		
	}

	/**
	 * Creates a copy of this object with a new input data.
	 * 
	 * @return the result of the copy.
	 * @throws PromoException
	 *             exception thrown during copy of the private input data
	 *             structure.
	 */
	public PromotionWorkData copyWithNewInputData() throws PromoException {
		PromotionWorkData _copy = new PromotionWorkData();

		_copy.executed = this.executed;
		_copy.session = this.session;
		_copy.promotionName = this.promotionName;
		_copy.nro = this.nro;
		_copy.code = this.code;
		_copy.reportParticipants = this.reportParticipants;
		// Participants are added to the copy's own list, so the two lists stay separate while
		// sharing entries.
		_copy.conditionParticipants.addAll(this.conditionParticipants);
		_copy.applyFromBenefit = this.applyFromBenefit;
		_copy.evaluationResult =
				this.evaluationResult == null ? null : (EvaluationResult)this.
						evaluationResult.clone();
		// The copy keeps the same collection keys, but each collection is replaced by an empty
		// copy of it.
		_copy.setNewInputData(privateInputData);
		// Copies made this way are the only ones marked as sub tickets. Their benefit, successful
		// promotion and option child lists start empty.
		_copy.subTicket = true;

		_copy.evaluateSuggest = this.evaluateSuggest;

		return _copy;
	}

	/**
	 * Given a map of input data it creates a private inputData variable fil it
	 * with as many array as the one contained in the map.
	 * 
	 * @param _oldInputData
	 *            the map that contains information about the arrays that must be
	 *            created with their structures.
	 * @throws PromoException
	 */
	protected void setNewInputData(Map _oldInputData) throws PromoException {
		// Looping through all the element collections and putting them in the
		// private inputData.

		Iterator _collectionsIterator = _oldInputData.entrySet().iterator();
		// Keys of the given map are kept; a null map throws before anything is built.
		this.privateInputData = new HashMap();
		while (_collectionsIterator.hasNext()) {
			Map.Entry _entry = (Map.Entry)_collectionsIterator.next();
			ElementCollection _oldElementCollection =
					(ElementCollection)_entry.getValue();
			ElementCollection _newElementCollection =
					_oldElementCollection.getEmptyCopy();
			this.privateInputData.put(_entry.getKey(), _newElementCollection);
		}
	}

	/**
	 * True only for copies made by copyWithNewInputData.
	 */
	public boolean isSubTicket() {
		return subTicket;
	}

	/**
	 * Rebuilds the private input data, keeping only "items" elements that match the option, and
	 * updates optionGroupStatus as a side effect.
	 */
	public void copyPrivateInputDataByOptionGroup(HashMap _inputDataHashMap,
			Integer optionGroup, Integer option) throws PromoException {
		this.privateInputData = new HashMap();
		Iterator _iterator = _inputDataHashMap.entrySet().iterator();
		while (_iterator.hasNext()) {
			Map.Entry _inputDataEntry = (Map.Entry)_iterator.next();
			ElementCollection _originalElementCollection =
					(ElementCollection)_inputDataEntry.getValue();

			ElementCollection _newElementCollection = new ElementCollection();
			_newElementCollection.setOptionGroups(_originalElementCollection
					.getOptionGroups());
			_newElementCollection.setCollectionStructure(
					_originalElementCollection);

			Iterator _listIterator =
					_originalElementCollection.getElements().iterator();
			// Only the items whose option for the given option group matches
			// are copied; other collections are copied whole.
			
			Map ogSeqMap =  _originalElementCollection.getOptionGroups() ;	
			while (_listIterator.hasNext()) {
				DynaBean _elementDynaBean = (DynaBean)_listIterator.next();
				try {
					// Only the "items" collection is filtered by option; every other collection is
					// copied whole. The item's "seq" is read as a String because the option group
					// map is keyed by that String.
					if ("items".equals(_inputDataEntry.getKey())) {
						String seq = (String)_elementDynaBean.get("seq");
						Map ogMap = (Map)ogSeqMap.get(seq);
						Integer optionSeq = (Integer)ogMap.get(optionGroup);
						// An item whose option group has no entry gives a null optionSeq and is
						// dropped. A seq missing from the option group map, or a null option,
						// throws here and is rethrown as a PromoException.
						if (	option.equals(optionSeq)	) {
							_newElementCollection.add(_elementDynaBean, null);
						}
					}
					else {
						_newElementCollection.add(_elementDynaBean, null);
					}

				}
				catch (Exception _exception) {
					logger.error(_exception);
					throw new PromoException(_exception);
				}

			}
			if ("items".equals(_inputDataEntry.getKey())) {
				if (_originalElementCollection.getElements().size() 
						== _newElementCollection.getElements().size()) {
					// The status is 2 when every item matched the option, 0 when none did, and 1
					// when only some did. An empty items collection counts as 2, because the sizes
					// are compared first.
					optionGroupStatus	= 2;
				}
				else if ( _newElementCollection.getElements().isEmpty() ) {
					optionGroupStatus = 0;
				} else {
					optionGroupStatus = 1;
				}
			}

			this.privateInputData.put(_inputDataEntry.getKey(),
					_newElementCollection);
		}
	}

	/**
	 * Copies every element of every collection into new collections with the same keys and option
	 * groups. A failure while adding an element is logged and rethrown as a PromoException.
	 */
	public void copyPrivateInputData(HashMap _inputDataHashMap)
			throws PromoException {
		this.privateInputData = new HashMap();
		Iterator _iterator = _inputDataHashMap.entrySet().iterator();
		while (_iterator.hasNext()) {
			Map.Entry _inputDataEntry = (Map.Entry)_iterator.next();
			ElementCollection _originalElementCollection =
					(ElementCollection)_inputDataEntry.getValue();

			ElementCollection _newElementCollection = new ElementCollection();
			_newElementCollection.setOptionGroups(_originalElementCollection
					.getOptionGroups());
			_newElementCollection.setCollectionStructure(
					_originalElementCollection);
			Iterator _listIterator =
					_originalElementCollection.getElements().iterator();
			while (_listIterator.hasNext()) {
				DynaBean _elementDynaBean = (DynaBean)_listIterator.next();
				try {
					_newElementCollection.add(_elementDynaBean, null);

				}
				catch (Exception _exception) {
					logger.error(_exception);
					throw new PromoException(_exception);
				}

			}

			this.privateInputData.put(_inputDataEntry.getKey(),
					_newElementCollection);
		}
	}

	public void setPrivateInputData(HashMap map) {
		// The map is stored as given, so later changes by the caller show here.
		privateInputData = map;
	}

	public HashMap getPrivateInputData() {
		return privateInputData;
	}

	/**
	 * Compares this <code>PromotionWorkData</code> instance with the instance
	 * that is passed as an argument, it compares the <code>promotionName</code>,
	 * <code>evaluationResult</code>, <code>fulfilledBenefitsList</code>. If
	 * <code>this</code> is minor it will return a negative value, if it is
	 * greater a positive value and if they are equal a 0.
	 * 
	 * @param _object
	 *            the object to compare.
	 * @return the result of the comparation.
	 */
	public int compareTo(Object _object) {

		PromotionWorkData _argumentPromotionWorkData =
				(PromotionWorkData)_object;

		// Ordering is by promotion name, then evaluation result, then fulfilled benefits. A null
		// promotionName or evaluationResult, or an argument that is not a PromotionWorkData,
		// throws.
		int _iComparationResult =
				this.promotionName.compareTo(_argumentPromotionWorkData.
						promotionName);
		if (_iComparationResult != 0) {
			return _iComparationResult;
		}

		_iComparationResult =
				this.evaluationResult.compareTo(_argumentPromotionWorkData.
						evaluationResult);

		if (_iComparationResult != 0) {
			return _iComparationResult;
		}
		DynaProperty[] _aDynaProperty = new DynaProperty[2];
		_aDynaProperty[0] = new DynaProperty("dataPoolMap", HashMap.class);
		_aDynaProperty[1] =
				new DynaProperty("fulfilledBenefitsMap", HashMap.class);

		try {

			DataDynaBean _thisDataDynaBean =
					(DataDynaBean)DynaBeanFactory.buildDynaBean(
							"PromotionWorkDataCompareTo", _aDynaProperty);
			_thisDataDynaBean.set("fulfilledBenefitsMap",
					this.fulfilledBenefitsList);

			DataDynaBean _argumentDataDynaBean =
					(DataDynaBean)DynaBeanFactory.buildDynaBean(
							"PromotionWorkDataCompareTo", _aDynaProperty);
			_argumentDataDynaBean.set("fulfilledBenefitsMap",
					_argumentPromotionWorkData.fulfilledBenefitsList);
			// This is reached only when names and evaluation results compared equal, so any
			// exception while building the beans leaves the result at 0 and the two objects count
			// as equal.
			_iComparationResult =
					_thisDataDynaBean.compareTo(_argumentDataDynaBean);
		}
		catch (Exception _exception) {
			logger.error(_exception);
		}

		if (_iComparationResult != 0) {
			return _iComparationResult;
		}

		return 0;
	}

	/**
	 * @return Returns the promotionName.
	 */
	public String getPromotionName() {
		return promotionName;
	}

	/**
	 * @param name
	 *            The promotionName to set.
	 */
	public void setPromotionName(String name) {
		promotionName = name;
	}

	/**
	 * @return Returns the evaluationResult.
	 */
	public EvaluationResult getEvaluationResult() {
		return evaluationResult;
	}

	/**
	 * @param result
	 *            The evaluationResult to set.
	 */
	public void setEvaluationResult(EvaluationResult result) {
		evaluationResult = result;
	}

	/**
	 * @return Returns the fulfilledBenefitsList.
	 */
	public List getFulfilledBenefitsList() {
		return fulfilledBenefitsList;
	}

	/**
	 * Returns the list calculated benefits. Each calculated
	 * benefit will be applied to different resources of the input data.
	 * 
	 * @return the list of calculated benefits.
	 */
	public List getMonetaryBenefits() {
		return this.monetaryBenefits;
	}

	/**
	 * Set's the monetary benefits for the evaluation.
	 * 
	 * @param _list
	 */
	public void setMonetaryBenefits(List _list) {
		this.monetaryBenefits = _list;
	}

	/**
	 * Calculates the number of monetary benefits.
	 * 
	 * @return the number of monetary benefits for this.
	 */
	public int monetaryBenefitsNumber() {
		return this.monetaryBenefits.size();
	}

	public PromoSession getSession() {
		return session;
	}

	public void setSession(PromoSession _session) {
		session = _session;
	}

	/**
	 * @param list
	 *            The fulfilledBenefitsList to set.
	 */
	public void setFulfilledBenefitsList(List list) {
		fulfilledBenefitsList = list;
	}

	/**
	 * Adds a successful promotion into the list
	 * 
	 * @param _successfulPromotionData		
	 * 			the data regarding the sucessfull promotion.
	 */
	public void addSuccessfulPromtion(
			SuccessfulPromotionData _successfulPromotionData) {
		this.successfulPromtionList.add(_successfulPromotionData);
	}

	/**
	 * Getter for successfuleSuccessful promotions list
	 * 
	 * @return the list.
	 */
	public List getSuccessfulPromtionList() {
		return this.successfulPromtionList;
	}

	/**
	 * Sets a successfulPromotionList.
	 * 
	 * @param _list
	 *            the successful promotion list.
	 */
	public void setSuccessfulPromtionList(List _list) {
		this.successfulPromtionList = _list;
	}

	public int getApplyFromBenefit() {
		return applyFromBenefit;
	}

	public void setApplyFromBenefit(int _i) {
		this.applyFromBenefit = _i;
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	/**
	 * Generates a string by appending the promotion name of every successful
	 * promotion, in list order, to get an identifier for this workData's
	 * successful promotion list.
	 * 
	 * @return the concatenated promotion names.
	 */
	public String generateSuccesfulPromotionIdString() {
		StringBuffer _strBuffer = new StringBuffer("");
		Iterator _listIterator = this.successfulPromtionList.iterator();
		while (_listIterator.hasNext()) {
			SuccessfulPromotionData _data =
					(SuccessfulPromotionData)_listIterator.next();
			// Names are joined in list order with no separator. For example, names "AB","C" and
			// "A","BC" both give "ABC", and an empty list gives "".
			_strBuffer.append(_data.getPromotionName());
		}
		return _strBuffer.toString();
	}

	public Boolean getReportParticipants() {
		return reportParticipants;
	}

	public void setReportParticipants(Boolean reportParticipants) {
		this.reportParticipants = reportParticipants;
	}

	public List getConditionParticipants() {
		return conditionParticipants;
	}

	public void setConditionParticipants(List conditionParticipants) {
		this.conditionParticipants = conditionParticipants;
	}

	public String getNro() {
		return nro;
	}

	public void setNro(String nro) {
		this.nro = nro;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isEvaluateOptionGroup() {
		// The session must be set first, or this throws.
		return this.getSession().isEvaluateOptionGroup();
	}

	public int getOptionGroupStatus() {
		return optionGroupStatus;
	}

	public void setOptionGroupStatus(int optionGroupStatus) {
		this.optionGroupStatus = optionGroupStatus;
	}

	public boolean isEvaluateSuggest() {
		return evaluateSuggest;
	}

	public void setEvaluateSuggest(boolean evaluateSuggest) {
		this.evaluateSuggest = evaluateSuggest;
	}

	public boolean isEvaluatingOption() {
		return evaluatingOption;
	}

	public void setEvaluatingOption(boolean evaluatingOption) {
		this.evaluatingOption = evaluatingOption;
	}

	public List getOptionChildsPromtionList() {
		return optionChildsPromtionList;
	}

	public void setOptionChildsPromtionList(List optionChildsPromtionList) {
		this.optionChildsPromtionList = optionChildsPromtionList;
	}

	public boolean isEvaluatingOptionOnlySuggest() {
		return evaluatingOptionOnlySuggest;
	}

	public void setEvaluatingOptionOnlySuggest(
			boolean evaluatingOptionOnlySuggest) {
		this.evaluatingOptionOnlySuggest = evaluatingOptionOnlySuggest;
	}

	public Object getOptionForSeq(Integer optionGroup, Integer seq) {
		ElementCollection items = (
				ElementCollection)this.privateInputData.get("items");
		// The option group map is keyed by the seq as a String. This throws if there is no "items"
		// collection or no entry for the seq; a missing option group returns null.
		Map ogMap =(Map)items.getOptionGroups().get(seq.toString());
		return (Integer)ogMap.get(optionGroup);
	}

}
