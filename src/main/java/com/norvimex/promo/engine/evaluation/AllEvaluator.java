package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.ItemSessionHelper;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AllEvaluator applies to the result of each child the logical AND,
 * yielding a list containing all PromotionWorkData lists combinations.
 * Each combination is the logical AND of every element of the cartesian product.
 */
public class AllEvaluator extends CompositeEvaluator
{

  /**
   * Merges two contexts into a copy of the first one.
   *
   * @param _contextA
   * @param _contextB
   * @return the merged context
   */
  private PromotionWorkData union( PromotionWorkData _contextA, PromotionWorkData _contextB )
      throws PromoException
  {
    // Item consumption from B is folded into a copy of A. The four lists are concatenated with A's
    // entries first, and executed is true if either side was executed.
    PromotionWorkData _newContext = _contextA.copy();
    ItemSessionHelper _itemSessionHelper = (ItemSessionHelper) SessionHelpers.getSessionHelper(ItemSessionHelper.class.getSimpleName());
    
    _itemSessionHelper.maximizeConsumption(_newContext, _contextB);

    ArrayList _resultList = new ArrayList();

    _resultList.addAll(_contextA.getMonetaryBenefits());
    _resultList.addAll(_contextB.getMonetaryBenefits());
    _resultList.trimToSize();

    _newContext.setMonetaryBenefits(_resultList);

    _resultList = new ArrayList();

    _resultList.addAll(_contextA.getFulfilledBenefitsList());
    _resultList.addAll(_contextB.getFulfilledBenefitsList());
    _resultList.trimToSize();

    _newContext.setFulfilledBenefitsList(_resultList);

    _resultList = new ArrayList();

    _resultList.addAll(_contextA.getSuccessfulPromtionList());
    _resultList.addAll(_contextB.getSuccessfulPromtionList());
    _resultList.trimToSize();

    _newContext.setSuccessfulPromtionList(_resultList);

    _resultList = new ArrayList();

    _resultList.addAll(_contextA.getOptionChildsPromtionList());
    _resultList.addAll(_contextB.getOptionChildsPromtionList());
    _resultList.trimToSize();

    _newContext.setOptionChildsPromtionList(_resultList);
    
    _newContext.setExecuted(_contextA.isExecuted() || _contextB.isExecuted());

    return _newContext;
  }

  /**
   * Builds the cartesian product of the lists, starting from the original context. For example,
   * lists of sizes 2 and 3 give 6 contexts, each the union of one element from every list. An
   * empty _lists, or any empty inner list, gives an empty result.
   */
  private ArrayList joinLists( PromotionWorkData _originalContext, ArrayList _lists )
      throws PromoException
  {
    ArrayList _prevList = null;
    ArrayList _nextList = new ArrayList();
    ArrayList _currentList = null;
    Iterator _listIterator = _lists.iterator();
    Iterator _prevContextsIterator = null;
    Iterator _nextContextsIterator = null;
    PromotionWorkData _prevContext = null;
    PromotionWorkData _nextContext = null;

    if ( _listIterator.hasNext() )
    {
      // read the first element
      _prevList = (ArrayList)_listIterator.next();
      _prevContextsIterator = _prevList.iterator();

      // adding to a new temporary list the merge elements of the first list
      while ( _prevContextsIterator.hasNext() )
      {
        _prevContext = (PromotionWorkData)_prevContextsIterator.next();

        /***
         * on each element apply
         * a union with the original context PWD
         */
        _nextList.add(union(_originalContext, _prevContext));
      }

      // make it the previous temporaty list
      _prevList = _nextList;

      // repeat for each list in structure
      while ( _listIterator.hasNext() )
      {
        // create a new temporary list
        _nextList = new ArrayList();
        // remark the list
        _currentList = (ArrayList)_listIterator.next();

        // get its iterator
        _nextContextsIterator = _currentList.iterator();
        // The previous level is walked once per list, and the current list's iterator is restarted
        // for each previous element.
        _prevContextsIterator = _prevList.iterator();

        // for each PWD element on the previous list
        // 1 iteration on first cardinal
        while ( _prevContextsIterator.hasNext() )
        {
          // remark the element
          _prevContext = (PromotionWorkData)_prevContextsIterator.next();

          // for each PWD element on the current list
          // x iterations on the second cardinal
          while ( _nextContextsIterator.hasNext() )
          {
            // remark the element
            _nextContext = (PromotionWorkData)_nextContextsIterator.next();

            // modify the list of promotions
            _nextList.add(union(_prevContext, _nextContext));
          }

          // reset the iterator to the beggining of the list for the next cardinal
          _nextContextsIterator = _currentList.iterator();
        }

        /*******************************************************************
         * make the current list the previous to
         * iterate for the next list in the main structure.
         ******************************************************************/
        _prevList = _nextList;
      }
    }

    return _nextList;
  }

  /**
   * With exactly one child, that child's output is returned as is. Otherwise each input context is
   * given to every child separately, each child starting from a fresh copy of the original. The
   * successful outputs of all children are then joined, and a context with no successful child is
   * passed through unchanged. With no children, the input contexts are returned.
   */
  public ArrayList evaluate( ArrayList _contexts )
      throws PromoException
  {
	  ItemSessionHelper itemSessionHelper = (ItemSessionHelper) SessionHelpers.getSessionHelper(ItemSessionHelper.class.getSimpleName());
    FunctionEvaluator _child = null;
    Iterator _contextIterator = null;
    Iterator _childIterator = null;
    List _childContexts = null;
    PromotionWorkData _pwdCopy = null;
    boolean modified = false;
    
    ArrayList _contextParam = null;
    
    ArrayList _tempLists = new ArrayList(); // list of arrays
    // list of PWD
    
    ArrayList _resultContexts = new ArrayList();// list of PWD

    if ( logger.isDebugEnabled() )
      logger.debug("BEGINNING ALL EVALUATOR");

    _childIterator = getChildren().iterator();
    PromotionWorkData _pwd = null;

    // This shortcut does no copying and no filtering, so failed results are neither zeroed nor
    // dropped here.
    if ( getChildren().size() == 1 )
    {
      _child = (FunctionEvaluator)getChildren().get(0);
      _resultContexts = _child.evaluate(_contexts);
    }
    else
    {

      _contextIterator = _contexts.iterator();

      while ( _contextIterator.hasNext() )
      {

        _contextParam = new ArrayList();

        _pwd = (PromotionWorkData)_contextIterator.next();
        	
		_childIterator = getChildren().iterator();
		  
		// flag to claim that a list has changed and hast to make a copy
	    modified = false;
		// make a copy to preserve the original context.
		
	    _pwdCopy = _pwd.copy();

		// The first child works on a copy so the original context stays intact for the join and
		// the pass-through.
		_contextParam.add(_pwdCopy);
		
		
		  while ( _childIterator.hasNext() )
		  {
	
	        // if something is changed for this context
	        if(modified)
	        {
	          // clear the list and add the original.
	          _contextParam.clear();
	          // After a child has produced successful results, the next child gets a new copy, so
	          // children never see each other's consumption.
	          _contextParam.add(_pwd.copy());
	
	        }
	
	        // execute the functionEvaluator
	        _child = (FunctionEvaluator)_childIterator.next();
			        
	        // evaluate the children
	        _childContexts = _child.evaluate(_contextParam);
	
	        List modifiedContexts = new ArrayList();
	        modified = false;
	        
	        Iterator childContextsIter = _childContexts.iterator();	        
	        while (childContextsIter.hasNext()) 
	        {

				PromotionWorkData pwd = (PromotionWorkData) childContextsIter.next();
		        // A result with neither successful nor option-child promotions counts as failed.
		        // Its consumed quantities are zeroed and it is left out of the join.
		        if(pwd.getSuccessfulPromtionList().size() == 0 && pwd.getOptionChildsPromtionList().size() == 0) 
                {
		        itemSessionHelper.zeroConsumedQty(pwd);		        	
                }
                else 
                {
		        modifiedContexts.add(pwd);
		        modified = true;
                }
                
	        }
	
	        // store the contexts that changed.
	        if ( !modifiedContexts.isEmpty() )
	          _tempLists.add(modifiedContexts);
	     }
		  
	      // if nothing changed, just add the context that was passed as parameter as a result
	      if(_tempLists.isEmpty()) 
	      {
		        // The original context is returned, not the copy the children worked on.
		        _resultContexts.add(_pwd);
	      		
	      }
	      else {
		      // join every combination of the changed contexts with the original one
		      _resultContexts.addAll(joinLists(_pwd, _tempLists));		    	  
	      }
	      
	      // _tempLists is shared across input contexts, so it must be emptied before the next one.
	      _tempLists.clear();
	      
	    }       
    }

    _resultContexts.trimToSize();

    if ( logger.isDebugEnabled() )
      logger.debug("ENDING ALL EVALUATOR");

    return _resultContexts;
  }
}
