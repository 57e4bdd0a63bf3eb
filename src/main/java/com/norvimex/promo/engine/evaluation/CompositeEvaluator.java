/*
 * Base class for evaluator nodes that hold an ordered list of child FunctionEvaluators. Subclasses
 * walk getChildren inside their own evaluate and decide how the context lists flow between the
 * children. This class adds helpers that build a new list holding one copied PromotionWorkData per
 * input context, in input order. It also adds a walk that lets every child fill one shared
 * promotions map.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class CompositeEvaluator extends AbstractOptionGroupEvaluator implements FunctionEvaluator
{
  protected Logger logger = Logger.getLogger(this.getClass());

  /**
   * The order of addChild calls is the order in which subclasses visit the children. getChildren
   * hands out this live list, not a copy.
   */
  protected ArrayList _childFunctionEvaluators = null;

  public CompositeEvaluator()
  {
    _childFunctionEvaluators = new ArrayList();
  }

  public void addChild( FunctionEvaluator _childFunctionEvaluator )
  {
    _childFunctionEvaluators.add(_childFunctionEvaluator);
  }

  public CompositeEvaluator getAsCompositeEvaluator()
  {
    return this;
  }

  public ArrayList getChildren()
  {
    return _childFunctionEvaluators;
  }

  public ArrayList copyContextList( ArrayList _contexts )
      throws PromoException
  {
    // A null option group sends every context down the full copyWithLists branch.
    return copyContextList(_contexts, null,null);
  }

  /**
   * Each copy is flagged for suggest and option-only-suggest evaluation. It is given a fresh empty
   * participant list, and its successful-promotion, monetary and fulfilled lists are emptied
   * before it is returned.
   */
  public ArrayList copyContextListForSuggest( ArrayList _contexts )
  throws PromoException 
  {
  	Iterator _contextIterator = _contexts.iterator();
    ArrayList _newContexts = new ArrayList(_contexts.size());
    while ( _contextIterator.hasNext() )
    {
    	PromotionWorkData pwd = (PromotionWorkData)_contextIterator.next();
    	PromotionWorkData pwdCopy = pwd.copyWithLists();
    	pwdCopy.setEvaluateSuggest(true);
    	pwdCopy.setEvaluatingOptionOnlySuggest(true);
    	pwdCopy.setConditionParticipants(new ArrayList());
    	pwdCopy.getSuccessfulPromtionList().clear();
    	pwdCopy.getMonetaryBenefits().clear();
    	pwdCopy.getFulfilledBenefitsList().clear();
    	_newContexts.add(pwdCopy);
    }
    return _newContexts;
  }  
  
  public ArrayList copyContextList( ArrayList _contexts, Integer optionGroup, Integer option)
  throws PromoException
	{
	  Iterator _contextIterator = _contexts.iterator();
	  ArrayList _newContexts = new ArrayList(_contexts.size());
    while ( _contextIterator.hasNext() )
    {
      PromotionWorkData pwd = (PromotionWorkData)_contextIterator.next();
      // copy by option group when evaluating option groups, otherwise a full copy with lists
      if ( ((optionGroup != null) && pwd.isEvaluateOptionGroup()) )
      {
        _newContexts.add(pwd.copyByOptionGroups(optionGroup, option));        
      }
      else
      {
        _newContexts.add(pwd.copyWithLists());
      }
    }
	  
	  return _newContexts;
	}

  /* (non-Javadoc)
   * @see com.norvimex.promo.engine.evaluation.FunctionEvaluator#getPromotionsMap(java.util.Map)
   */
  public void getPromotionsMap(Map promotions) 
  {
  	List children = getChildren();
  	// A null child list or null map leaves the map untouched. Otherwise each child, composite or
  	// not, adds its promotions to the same map, recursing down the tree.
  	if(children != null && promotions != null) 
    {
  		Iterator iter = children.iterator();
  		while (iter.hasNext()) 
        {
  			FunctionEvaluator childFunc = (FunctionEvaluator) iter.next();
  			childFunc.getPromotionsMap(promotions);
  		}
  	}
  }
}
