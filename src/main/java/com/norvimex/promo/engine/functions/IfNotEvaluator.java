/*
 * Runs the last child evaluator only on the items that the other child promotions did not give a
 * monetary benefit to, as the negated form of the IF evaluator. getSeqNumbers starts from the seq
 * of every item in a context and removes the seqs benefited by the SimpleEvaluator children before
 * the last. excludeSequences then strips the covered items, the child runs on the rest, and
 * reJoinSequences appends the stripped items back. A context where every item is covered, or that
 * has no items, passes through without the child. When the first context asks for it, option
 * groups in the session get the same treatment, recursing through nested groups.
 */
package com.norvimex.promo.engine.functions;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.evaluation.CompositeEvaluator;
import com.norvimex.promo.engine.evaluation.FunctionEvaluator;
import com.norvimex.promo.engine.evaluation.SimpleEvaluator;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.OptionGroupResult;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is an evaluator for the IF NOT 
 * expression.
 */
public class IfNotEvaluator extends CompositeEvaluator {

	//o constantes
	private static final Object DUMMYOBJECT = new Object();


	/**
	 * This is the method that must be implemented
	 * by the children objects. This method will
	 * be used by the promotion engine to execute
	 * the promotion. It will receive a list of
	 * working data objects, and it must return
	 * a collection of results to the engine. The
	 * number returned can be less that the number
	 * sent in. In no case, the method must add data.
	 * @throws PromoException 
	 */
	public ArrayList evaluate(ArrayList _contexts) throws PromoException {

		if (logger.isDebugEnabled()) {
			logger.debug("BEGINNING IF EVALUATOR");
		}

		ArrayList _resultContexts = new ArrayList();
		
		// The last child is the branch to run; earlier SimpleEvaluator children name the
		// promotions whose covered items are kept away from it.
		FunctionEvaluator _child = (FunctionEvaluator) _childFunctionEvaluators.get(_childFunctionEvaluators.size()-1);
		HashMap _promotionsMap = this.getPromotionNames(_childFunctionEvaluators);

		for (int _idx = 0; _idx < _contexts.size(); _idx++) {

			// For example, items with seq 1,2,3 and a condition benefit on seq 2 give {1,3}, so
			// the child then sees only items 1 and 3.
			HashMap _seqNumbers = this.getSeqNumbers((PromotionWorkData)_contexts.get(_idx), _promotionsMap);
			
			PromotionWorkData _currentPwd = (PromotionWorkData)_contexts.get(_idx);
			PromotionWorkData _pwd = _currentPwd;
			
			// An empty set means every item is covered by a condition promotion, or there are no
			// items, so the context is kept unchanged and the child is not called.
			if (!_seqNumbers.isEmpty()) {

				// Narrows _pwd's item list in place before the child runs.
				ArrayList _excluded = this.excludeSequences(_seqNumbers, _pwd);
				
				ArrayList _newContexts = new ArrayList();
				_newContexts.add(_pwd);
				
				_newContexts = _child.evaluate(_newContexts);
				
				// Restores the covered items into every context that the child returned.
				this.reJoinSequences(_excluded, _newContexts);
				
				_resultContexts.addAll(_newContexts);
			}
			else {
				
				_resultContexts.add(_currentPwd);
			}
		}
		
		/*
		 * Evaluate Option Groups
		 * Leer lista de promociones disponibles
		 */
		PromotionWorkData firstContext = _contexts.isEmpty() ? null : (PromotionWorkData)_contexts.get(0);
		// Only the first context's flag decides whether option groups are evaluated. An empty
		// input list skips option group evaluation.
		if(firstContext != null && firstContext.isEvaluateOptionGroup()){
			
			Map ogr = firstContext.getSession().getOptionGroupResult();
	
			if(!ogr.isEmpty()){
				
				Iterator iterator=ogr.keySet().iterator();
				while(iterator.hasNext()){
					
					Integer keyOgr = (Integer)iterator.next();
					Map optionMap = (Map) ogr.get(keyOgr);
					// Results are written into the option group structures, not into
					// _resultContexts.
					evaluateIfNotForOptionGroups(_child, _promotionsMap, optionMap);
				}//while
			}
		}
		
		_resultContexts.trimToSize();
		
		if (logger.isDebugEnabled()) {
			logger.debug("ENDING OPTION EVALUATOR");
		}

		return _resultContexts;
	}
	
	/**
	 * Unlike the IF variant, each work data entry gets a single child run. Its seq set starts with
	 * all its items and loses the seqs that condition promotions benefited, taken across all of
	 * its successful promotions together. Nested OptionGroupResult entries and option children
	 * recurse with their own collection, and the merged promotions go to the first list entry.
	 */
	private void evaluateIfNotForOptionGroups (FunctionEvaluator _child, HashMap _promotionsMap,
			Map optionMap) throws PromoException{

		Iterator optionIterator = optionMap.keySet().iterator();
		while(optionIterator.hasNext()){

			Integer keyOopt = (Integer)optionIterator.next();
			List pwdList = (List) optionMap.get(keyOopt);
			if(!pwdList.isEmpty()){
				
				List resultOption = new ArrayList();
				Iterator pwdIterator = pwdList.iterator();
				while(pwdIterator.hasNext()){
					
					Object result = pwdIterator.next();
					if(result instanceof PromotionWorkData){
						
						PromotionWorkData pwd = (PromotionWorkData) result;
						
						if(pwd.getSuccessfulPromtionList() != null){
							if(!pwd.getSuccessfulPromtionList().isEmpty()){
								
								// The set is seeded from the original entry's items, before any
								// copy is made.
								HashMap _seqNumbers = new HashMap();
								
								ElementCollection _elements = (ElementCollection)pwd.getPrivateInputData().get("items");
								ArrayList _items = _elements.getElements();
								
								for (int _idx = _items.size()-1; _idx >= 0; _idx--) {

									DataDynaBean _dyna = (DataDynaBean)_items.get(_idx);
									_seqNumbers.put(new Integer((String)_dyna.get("seq",false)),IfNotEvaluator.DUMMYOBJECT);
								}
								
								Iterator spdIterator = pwd.getSuccessfulPromtionList().iterator();
								while(spdIterator.hasNext()){
									
									SuccessfulPromotionData spd = (SuccessfulPromotionData)spdIterator.next();
									// Removes, cumulatively, the seqs covered by each successful
									// promotion. For example, items 1,2,3,4 with promotion A
									// covering 1 and promotion B covering 3 leave {2,4}.
									getSeqNumbers(spd, _promotionsMap, _seqNumbers);
								}
								
								// The child runs on a copy narrowed to the uncovered seqs.
								PromotionWorkData _pwd = pwd.copy();
								
								if (!_seqNumbers.isEmpty()) {
									
									ArrayList _excluded = this.excludeSequences(_seqNumbers, _pwd);
									
									ArrayList _newContexts = new ArrayList();
									_newContexts.add(_pwd);
									
									_newContexts = _child.evaluate(_newContexts);
									
									this.reJoinSequences(_excluded, _newContexts);
									// Skips the merge when the child returns no context; otherwise
									// only the first returned context is read.
									if (!_newContexts.isEmpty()) {
										addPromotionsToOptionGroups (resultOption, ((PromotionWorkData)_newContexts.get(0)).getSuccessfulPromtionList());
									}
								}
							}
						}
						if(!pwd.getOptionChildsPromtionList().isEmpty()){
							
							Iterator childIterator = pwd.getOptionChildsPromtionList().iterator();
							while(childIterator.hasNext()){
								
								Object next = childIterator.next();
								
								if(next instanceof OptionGroupResult){
									
									OptionGroupResult ogrChild = (OptionGroupResult)next;
									evaluateIfNotForOptionGroups(_child, _promotionsMap, ogrChild.getOptions());
								}
							}
						}
					}else{
						
						OptionGroupResult childGroup = (OptionGroupResult)result;
						evaluateIfNotForOptionGroups(_child, _promotionsMap, childGroup.getOptions());
					}
				}
				// This cast requires the first entry of the list to be a PromotionWorkData.
				if(!resultOption.isEmpty()){
					
					((PromotionWorkData)pwdList.get(0)).getSuccessfulPromtionList().addAll(resultOption);
				}
			}
		}
	}
	
	/**
	 * Appends each promotion whose name is not yet in resultOption; repeats inside the incoming
	 * list are dropped too, because each add is seen by the next check.
	 */
	private void addPromotionsToOptionGroups (List resultOption, List successfulPromtionList){
		
		Iterator iterator = successfulPromtionList.iterator();
		while(iterator.hasNext()){
			
			SuccessfulPromotionData spd = (SuccessfulPromotionData)iterator.next();
			if(!hasPromotion(resultOption, spd.getPromotionName()))
				resultOption.add(spd);
		}
	}

	/**
	 * Linear name match that keeps scanning after a hit, so each call walks the whole list.
	 */
	private boolean hasPromotion (List resultOption, String promotionName){
		
		boolean exists = false;
		Iterator iterator = resultOption.iterator();
		while(iterator.hasNext()){
			
			SuccessfulPromotionData spd = (SuccessfulPromotionData)iterator.next();
			if(promotionName.equals(spd.getPromotionName())){
				
				exists = true;
			}
		}
		return exists;
	}


	/**
	 * Appends the removed beans after the kept ones, in the reversed order in which
	 * excludeSequences collected them. For example, items 1,2,3 narrowed to {1,3} give excluded
	 * [2], so a child result with unchanged items ends as 1,3,2.
	 */
	private void reJoinSequences(ArrayList _excluded, ArrayList _contexts) {

		int _size = _contexts.size();
		PromotionWorkData _pwd;
		ElementCollection _elements;
		ArrayList _items;

		for (int _idx = 0; _idx < _size; _idx++) {

			_pwd = (PromotionWorkData)_contexts.get(_idx);
			_elements = (ElementCollection)_pwd.getPrivateInputData().get("items");
			_items = _elements.getElements();
			_items.addAll(_excluded);
		}
	}

	/**
	 * Builds a name set from each SimpleEvaluator child except the last. The values are the
	 * placeholder DUMMYOBJECT, so membership is tested with get != null.
	 */
	private HashMap getPromotionNames(ArrayList _list) {

		HashMap _map = new HashMap();
		Object _obj;
		SimpleEvaluator _eval;
		String _name;

		for (int _idx = 0; _idx < _list.size()-1; _idx++) {

			_obj = _list.get(_idx);
			if (_obj instanceof SimpleEvaluator) {
				_eval = (SimpleEvaluator)_obj;
				_name = _eval.getPromotion().getName();
				_map.put(_name,IfNotEvaluator.DUMMYOBJECT);
			}
		}

		return _map;
	}

	/**
	 * Starts from the seq of every item in the context, parsed from its String property, then
	 * removes each seq carried by a monetary benefit bean whose parent promotion is in the name
	 * set. A benefit seq that matches no item changes nothing.
	 */
	private HashMap getSeqNumbers(PromotionWorkData _data, HashMap _map) {

		ArrayList _benefits = (ArrayList)_data.getMonetaryBenefits();
		ApplicableBenefit _benefit;
		MonetaryBenefitBean _bean;
		ArrayList _list;
		HashMap _seqs = new HashMap();
		
		ElementCollection _elements = (ElementCollection)_data.getPrivateInputData().get("items");
		ArrayList _items = _elements.getElements();
		
		for (int _idx = _items.size()-1; _idx >= 0; _idx--) {

			DataDynaBean _dyna = (DataDynaBean)_items.get(_idx);
			_seqs.put(new Integer((String)_dyna.get("seq",false)),IfNotEvaluator.DUMMYOBJECT);
		}
		
		for (int _idx = 0; _idx < _benefits.size(); _idx++) {

			_benefit = (ApplicableBenefit)_benefits.get(_idx);
			if (_map.get(_benefit.getParentPromotionName()) != null) {
				_list = (ArrayList)_benefit.getMonetaryBenefitBeanList();
				for (int _idx2 = 0; _idx2 < _list.size(); _idx2++) {
					_bean = (MonetaryBenefitBean)_list.get(_idx2);
					_seqs.remove(new Integer(_bean.getSeq()));
				}
			}
		}

		return _seqs;
	}
	
	/**
	 * Removes from the caller's _seqs the seqs covered by this promotion's condition-promotion
	 * benefits. It returns nothing and is called once per successful promotion, so the removals
	 * accumulate.
	 */
	private void getSeqNumbers(SuccessfulPromotionData _data, HashMap _map, HashMap _seqs) {

		ArrayList _benefits = (ArrayList)_data.getApplicableBenefits();
		ApplicableBenefit _benefit;
		MonetaryBenefitBean _bean;
		ArrayList _list;
		for (int _idx = 0; _idx < _benefits.size(); _idx++) {

			_benefit = (ApplicableBenefit)_benefits.get(_idx);
			if (_map.get(_benefit.getParentPromotionName()) != null) {
				_list = (ArrayList)_benefit.getMonetaryBenefitBeanList();
				for (int _idx2 = 0; _idx2 < _list.size(); _idx2++) {
					_bean = (MonetaryBenefitBean)_list.get(_idx2);
					_seqs.remove(new Integer(_bean.getSeq()));
				}
			}
		}
	}

	/**
	 * Removes from the context's own item list each bean whose Integer-parsed seq is not in
	 * _numbers, and returns the removed beans. Walking from the end keeps remove(_idx) from
	 * shifting items that have not been visited yet.
	 */
	private ArrayList excludeSequences(HashMap _numbers, PromotionWorkData _pwd) {

		ArrayList _excluded = new ArrayList();
		ElementCollection _elements = (ElementCollection)_pwd.getPrivateInputData().get("items");
		ArrayList _items = _elements.getElements();
		DataDynaBean _data;

		for (int _idx = _items.size()-1; _idx >= 0; _idx--) {

			_data = (DataDynaBean)_items.get(_idx);
			if (_numbers.get(new Integer((String)_data.get("seq",false))) == null) {
				_excluded.add(_data);
				_items.remove(_idx);
			}
		}

		return _excluded;
	}
}
