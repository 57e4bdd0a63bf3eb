/*
 * Evaluates one option node of the promotion tree by running each child evaluator on its own copy
 * of the contexts built for this node's option group and that child's option. In normal mode the
 * children's result contexts are concatenated and then compressed. In option-group mode the first
 * input context acts as the shared record: child results are appended to its lists, per-option
 * suggestions are stored in the session or the parent's list, and the original contexts are
 * returned. A flag on that context tells nested option evaluators they run under a parent, so they
 * report upward instead of to the session.
 */
package com.norvimex.promo.engine.evaluation;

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
 * This class represents an Option node in the evaluation tree. Has a
 * composite behavior.
 *
 */
public class OptionEvaluator extends CompositeEvaluator {

    /**
     * Each instance takes the next group number from OptionsUtil when constructed, so
     * OptionsUtil.initialize must already have run; before that its static options map is null.
     */
    Integer optionGroup = OptionsUtil.addOptionGroup();

    /**
     * Evaluates the promotion sets that represents the children and combines
     * them returning a simple array list witch the context comming from each
     * children contatenated
     */
    public ArrayList evaluate(ArrayList _contexts) throws PromoException {

        if (logger.isDebugEnabled()) {
            logger.debug("BEGINNING OPTION EVALUATOR");
        }

        Iterator _childIterator = this.getChildren().iterator();
        // The first context is the shared record for the whole call, so _contexts must hold at
        // least one PromotionWorkData.
        PromotionWorkData pwd = (PromotionWorkData) _contexts.get(0);

        Map optionResult = new HashMap();
        HashMap optionGroupResult = pwd.getSession().getOptionGroupResult();
        List fulfilledBenefitsList = null;
		List monetaryBenefitsList = null;
		List successfulPromtionList = null;
		List optionChildsPromtionList = null;
		// True when an enclosing option evaluator has already set the evaluating-option flag,
		// which makes this evaluator a nested one.
		boolean optionChild = pwd.isEvaluatingOption();
		boolean restoreChildOptionEvaluator = false;       

        ArrayList _resultContexts = null;
        if (pwd.isEvaluateOptionGroup()){
        	// solo en el caso que sea una evaluación de option
        	if (optionChild)//Si es un evaluador de option hijo
        		restoreChildOptionEvaluator = false;
        	else {
        		// Setting the flag here makes option evaluators reached through the children treat
        		// themselves as nested; restoreChildOptionEvaluator lets only this top-level
        		// evaluator clear it at the end.
        		pwd.setEvaluatingOption(true);
        		restoreChildOptionEvaluator = true;
        	}
          // These are the parent's own lists; child results are appended to them during the loop
          // and set back on pwd afterwards.
          fulfilledBenefitsList = pwd.getFulfilledBenefitsList();
      	  monetaryBenefitsList = pwd.getMonetaryBenefits();
      		successfulPromtionList = pwd.getSuccessfulPromtionList();
      		optionChildsPromtionList = pwd.getOptionChildsPromtionList();
      		// Capacity 1 suffices, because in this mode the result is either empty or filled with
      		// the original contexts.
      		_resultContexts = new ArrayList(1);
        }
        else{
        	_resultContexts = new ArrayList(getChildren().size());
        }

        while (_childIterator.hasNext()) {
            FunctionEvaluator _child = (FunctionEvaluator) _childIterator.next();

            ArrayList newContext = copyContextList(_contexts, optionGroup, _child.getOption());
            PromotionWorkData newPwd = (PromotionWorkData)newContext.get(0);
            ArrayList _childContexts = null;		

			//Si estoy en evaluación de option groups, no me olvido de sugerir...

            ArrayList _childSuggestOptionGroupContexts = null;
            

            if (pwd.isEvaluateOptionGroup()){
                // Suggestions are evaluated on a separate copy, apart from the one used for the
                // applied evaluation.
                ArrayList newSuggestContext = copyContextListForSuggest(_contexts);
                
                // estado del option group: 2, 1 o 0
            	if (newPwd.getOptionGroupStatus() == 2){
            		_childContexts = _child.evaluate(newContext);
            	} else {
                	ArrayList evaluate = null;
            		if (newPwd.getOptionGroupStatus() == 1){
                		_childContexts = _child.evaluate(newContext);
                		evaluate = _child.evaluate(newSuggestContext);
                	
						// When the suggestion run produced nested option results in its first
						// context, those become the suggestions; otherwise the whole result list
						// is used.
						if (!evaluate.isEmpty() && !((PromotionWorkData)evaluate.get(0)).getOptionChildsPromtionList().isEmpty())
							_childSuggestOptionGroupContexts = (ArrayList)((PromotionWorkData)evaluate.get(0)).getOptionChildsPromtionList();
						else
							_childSuggestOptionGroupContexts = evaluate;
							
						// Quito de las sugerencias lo que ya se aplico
						for (Iterator iterator = _childSuggestOptionGroupContexts.iterator(); iterator.hasNext();) {
							Object suggest = iterator.next();
							if (suggest instanceof PromotionWorkData) {
								PromotionWorkData pwdSuggest = (PromotionWorkData) suggest;
								if (!pwdSuggest.getSuccessfulPromtionList().isEmpty()){
									for (Iterator iterator2 = pwdSuggest.getSuccessfulPromtionList().iterator(); iterator2.hasNext();) {
										SuccessfulPromotionData spdSuggest = (SuccessfulPromotionData) iterator2.next();
										// A suggested promotion is pruned only when a promotion
										// with the same name appears in the applied results.
										SuccessfulPromotionData spdApply = getSuccessfulPromotionData(spdSuggest.getPromotionName(), _childContexts);
										if (spdApply != null) {
											// Each sequence is dropped if the applied promotion
											// already has it, or if it maps to this child's own
											// option in this group. For example, suggested seqs
											// [1, 2] with applied [1] lose 1, and lose 2 only when
											// seq 2 maps to this child's option. The promotion is
											// removed once no seqs remain.
											if (!spdSuggest.getOptionGroupsSeq().isEmpty()) {
												for (Iterator iterator3 = spdSuggest.getOptionGroupsSeq().iterator(); iterator3.hasNext();) {
													Integer seq = (Integer) iterator3.next();
													if (spdApply.getOptionGroupsSeq().contains(seq)){
														iterator3.remove();
													} else if (_child.getOption().equals(pwdSuggest.getOptionForSeq(optionGroup, seq))){
														iterator3.remove();
													}
												}
												if (spdSuggest.getOptionGroupsSeq().isEmpty()) {
													iterator2.remove();
												}

											} else {
												// A suggested promotion without sequences is removed
												// as soon as a same-named one was applied.
												iterator2.remove();
											}
										}
									}
								}
								
								
							}
						}
						
                	} else if (newPwd.getOptionGroupStatus() == 0){
                		evaluate = _child.evaluate(newSuggestContext);
						if (!evaluate.isEmpty())
							_childSuggestOptionGroupContexts = evaluate;

						for (Iterator iterator = _childSuggestOptionGroupContexts.iterator(); iterator.hasNext();)
							{
							Object result = iterator.next();
							if (result instanceof PromotionWorkData) {
								PromotionWorkData pwd1 = (PromotionWorkData) result;
								// Suggestion contexts with neither a successful promotion nor
								// nested option results carry nothing to offer, so they are
								// dropped.
								if (pwd1.getSuccessfulPromtionList().isEmpty() && pwd1.getOptionChildsPromtionList().isEmpty())
									iterator.remove();
							}
						}

						
                	}
            	}
            } else {
                _childContexts = _child.evaluate(newContext);
            }

            if (pwd.isEvaluateOptionGroup()){
            	//Propago las cuestiones necesarias de evaluar el hijo al padre..
            	if (_childContexts != null){
            		// Only the first child result context is propagated upward.
            		PromotionWorkData pwdResult = (PromotionWorkData)_childContexts.get(0);
            		// A nested evaluator hands the whole result context to the parent's list; the
            		// top-level one merges its benefits and successes into its own lists.
            		if (optionChild)//Si es un evaluador de option hijo:
            			optionChildsPromtionList.add(pwdResult);
            		else {//Propago cosas al del top
	            	    	fulfilledBenefitsList.addAll(pwdResult.getFulfilledBenefitsList());
	            	    	monetaryBenefitsList.addAll(pwdResult.getMonetaryBenefits());
	            	    	successfulPromtionList.addAll(pwdResult.getSuccessfulPromtionList());
            		}
            	}
            	
						// Suggestions are recorded under the child's option only when their first
						// entry is a work data holding a successful promotion or a nested option
						// result.
						if (_childSuggestOptionGroupContexts!=null  && !_childSuggestOptionGroupContexts.isEmpty() && ((_childSuggestOptionGroupContexts.get(0) instanceof PromotionWorkData) && (!((PromotionWorkData)_childSuggestOptionGroupContexts.get(0)).getSuccessfulPromtionList().isEmpty() || !((PromotionWorkData)_childSuggestOptionGroupContexts.get(0)).getOptionChildsPromtionList().isEmpty())))
            		optionResult.put(_child.getOption(), _childSuggestOptionGroupContexts);
            } else {
            	_resultContexts.addAll(_childContexts);
            }

        }

        if (pwd.isEvaluateOptionGroup()){
        	if (restoreChildOptionEvaluator)//Se seteo el flag en este evaluador?
        		pwd.setEvaluatingOption(false);
        	
        	if (!optionResult.isEmpty()){
        		// Nested evaluators wrap their per-option map in an OptionGroupResult for the
        		// parent, while the top level stores it in the session map keyed by this group
        		// number.
        		if (optionChild)//Si es un evaluador de option hijo:
        			optionChildsPromtionList.add(new OptionGroupResult(optionGroup, optionResult));
        		else
        			optionGroupResult.put(optionGroup, optionResult);
        	}
			// Either way this mode returns the original contexts: here explicitly, otherwise
			// through the empty-result fallback below.
			if (!successfulPromtionList.isEmpty() || !optionChildsPromtionList.isEmpty()){
				pwd.setFulfilledBenefitsList(fulfilledBenefitsList);
				pwd.setMonetaryBenefits(monetaryBenefitsList);
				pwd.setSuccessfulPromtionList(successfulPromtionList);
				pwd.setOptionChildsPromtionList(optionChildsPromtionList);

				_resultContexts.addAll(_contexts);
			}
        } else {
        	//Comprimo solo si no estoy en option
            _resultContexts = compressWorkData(_contexts, _resultContexts);
            _resultContexts.trimToSize();
        }
        if (_resultContexts.isEmpty()) {
            _resultContexts = _contexts;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("ENDING OPTION EVALUATOR" );
        }
        
        return _resultContexts;


    }
    
    
    /**
     * Returns the first successful promotion, in list order, whose name equals promotionName, or
     * null when none matches; promotionName must be non-null.
     */
    private SuccessfulPromotionData getSuccessfulPromotionData(String promotionName, ArrayList _childContexts) {
    	SuccessfulPromotionData result = null;
    	for (Iterator iterator = _childContexts.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof PromotionWorkData) {
				PromotionWorkData pwd = (PromotionWorkData) object;
				if (!pwd.getSuccessfulPromtionList().isEmpty()){
					for (Iterator iterator2 = pwd.getSuccessfulPromtionList().iterator(); iterator2.hasNext();) {
						SuccessfulPromotionData spd = (SuccessfulPromotionData) iterator2.next();
						if (promotionName.equals(spd.getPromotionName())) {
							result = spd;
							break;
						}
					}
					if (result != null)
						return result;
				}
			}
		}
    	
		return result;
	}

	/**
	 * A non-executed context counts when one of its successful promotions has pwd's promotion
	 * name; an executed context counts when it has successes and itself carries that name.
	 */
	private boolean isPromotionApplicated(PromotionWorkData pwd, ArrayList _childContexts) {
    	boolean response = false;
    	for (Iterator iterator = _childContexts.iterator(); iterator.hasNext();) {
    		PromotionWorkData pwd1 = (PromotionWorkData) iterator.next();
    		if (!pwd1.isExecuted()){
    			if (!pwd1.getSuccessfulPromtionList().isEmpty()){
    				for (Iterator iterator2 = pwd1.getSuccessfulPromtionList().iterator(); iterator2.hasNext();) {
    					SuccessfulPromotionData sfpd = (SuccessfulPromotionData) iterator2.next();
    					if (sfpd.getPromotionName().equals(pwd.getPromotionName())){
    						response = true;
    						break;
    					}
    				}
				}
    		} else {
    			if (!pwd1.getSuccessfulPromtionList().isEmpty() && pwd1.getPromotionName() != null && pwd1.getPromotionName().equals(pwd.getPromotionName())){
    				response = true;
    				break;
    			}
    				
    		}
    	}
    	
		return response;
	}

    /**
     * Keeps each non-last entry that has a non-empty ID unless a later entry with the same ID was
     * evaluated false. For example, IDs [A, A(false), B] keep the first A? No: the first A sees
     * the false A later and is dropped, the second A is kept, and B is added as the last entry,
     * giving [A, B]. The last entry is read unconditionally, so _result needs at least one
     * element.
     */
    private ArrayList compressWorkData(ArrayList _originals, ArrayList _result) {
    	ArrayList _newResult = new ArrayList();
    	
    	for (int _idx2=0; _idx2 < _result.size()-1; _idx2++) {
    		PromotionWorkData _wdata = (PromotionWorkData) _result.get(_idx2);
    		String _strId = _wdata.generateSuccesfulPromotionIdString();
    		if (_strId.equals("")) {
    			continue;
    		}
    		int _idx;
    		for (_idx = _idx2 + 1; _idx < _result.size(); _idx++) {
    			PromotionWorkData _wdata2 = (PromotionWorkData) _result.get(_idx);
    			String _strId2 = _wdata2.generateSuccesfulPromotionIdString();
    			if (_strId.equals(_strId2) && 
    				_wdata2.getEvaluationResult() != null &&	
    				!_wdata2.getEvaluationResult().getLogicValue()) {
    				break;
    			}
    		}
    		if (_idx == _result.size()) {
    			_newResult.add(_wdata);
    		}
    	}
    	if (_newResult.size() == 0 ||
    			!((PromotionWorkData) _result.get(_result.size() - 1)).generateSuccesfulPromotionIdString().equals("")) {
    		_newResult.add(_result.get(_result.size() - 1));
    	}
        _newResult = checkNotIncluded(_originals, _newResult);
    	return _newResult;
    }

    /**
     * Keeps only executed contexts, working from the end so removals do not shift unvisited
     * indexes; a single context is left untouched.
     */
    private void removeEvaluatedFalse(ArrayList contexts) {
    	int size = contexts.size();
    	if (size == 1)
    		return;
    	for (int idx=size-1; idx>=0; idx--) {
    		PromotionWorkData pwd = (PromotionWorkData) contexts.get(idx);
    		if (!pwd.isExecuted()) {
    			contexts.remove(idx);
    		}
    	}
    	contexts.trimToSize();
    }

    // Agrega al principio los elementos originales que no
    // esten incluidos en la lista de resultados.
    private ArrayList checkNotIncluded(ArrayList originals, ArrayList result) {
    	ArrayList newResult = new ArrayList();
    	Iterator i = originals.iterator();
    	while (i.hasNext()) {
    		PromotionWorkData pwd = (PromotionWorkData) i.next();
    		String strId = pwd.generateSuccesfulPromotionIdString();
    		boolean encountered = false;
    		Iterator j = result.iterator();
    		while (j.hasNext()) {
    			PromotionWorkData pwd2 = (PromotionWorkData) j.next();
    			String strId2 = pwd2.generateSuccesfulPromotionIdString();
    			if (strId2.startsWith(strId)) {
    				// checkeo si incluye el ID
    				encountered = true;
    			}
    		}
    		if (!encountered) {
    			// Si no se encontro, agregar a resultados.
    			newResult.add(pwd);
    		}
    	}
    		newResult.addAll(result);
    	return newResult;
    }

	/**
	 * @return Returns the optionGroup.
	 */
	public Integer getOptionGroup() {
		return optionGroup;
	}
	/**
	 * @param optionGroup The optionGroup to set.
	 */
	public void setOptionGroup(Integer optionGroup) {
		this.optionGroup = optionGroup;
	}
}
