/*
 * Leaf evaluator that runs its single Promotion against every incoming context. Each context is
 * first stamped with the promotion's name, number, code and report participants. The promotion's
 * returned work data takes the context's place only when its logic value is true, so the output
 * has exactly one entry per input context. setPromotion must be called before evaluate.
 */
package com.norvimex.promo.engine.evaluation;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.Promotion;
import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Evaluator witch represents a simple leaf of the tree.
 *
 */
public class SimpleEvaluator extends AbstractOptionGroupEvaluator implements FunctionEvaluator {

   protected Logger logger = Logger.getLogger(getClass());
   
   Promotion promotion = null;

   Condition condition = null;

   /**
    * A leaf accepts no children; the call is ignored.
    */
   public void addChild(FunctionEvaluator _childFunctionEvaluator) {
      
   }

   /**
    * Only the condition is kept; the promotion set argument is not used.
    */
   public void initialization(Condition _condition, PromotionSet _promotionSet) {
      this.condition = _condition;
   }

   public CompositeEvaluator getAsCompositeEvaluator() {
      // Return a null evaluator
      return null;
   }

   public ArrayList evaluate(ArrayList _contexts) throws PromoException {
      if (logger.isDebugEnabled()) {
         logger.debug("BEGINNING SIMPLE EVALUATOR");
      }

      ArrayList _resultList = new ArrayList();
      // Iterate over the context objects
      Iterator _contextIterator = _contexts.iterator();
      while (_contextIterator.hasNext()) {
         // Get the next context and add the evaluated
         // results to the _resultList
         PromotionWorkData _pwd = (PromotionWorkData) _contextIterator.next();
         _resultList.addAll(singleEvaluate(_pwd));
      }
      
      // Trim the array list
      _resultList.trimToSize();

      if (logger.isDebugEnabled()) {
         logger.debug("ENDING SIMPLE EVALUATOR");
      }

      return _resultList;
   }

   private ArrayList singleEvaluate(PromotionWorkData _context) throws PromoException {
      
   	ArrayList _promotionWorkDatas = new ArrayList();
      // The input context itself is stamped, so it keeps these values even when it is returned
      // because the promotion failed.
      _context.setPromotionName(promotion.getName());
      _context.setNro(promotion.getNro());
      _context.setCode(promotion.getCode());
      _context.setReportParticipants(promotion.getReportParticipants());
      
      PromotionWorkData _pw = promotion.evaluate(_context.getSession() ,_context);
      
      // The result is given the caller's session, so later evaluators read the same session.
      _pw.setSession(_context.getSession());

		if (_pw.getEvaluationResult().getLogicValue())
			_promotionWorkDatas.add(_pw);
		else
			_promotionWorkDatas.add(_context);
      
      _promotionWorkDatas.trimToSize();
     
      return _promotionWorkDatas;
   }
   
   /**
    * Returns the promotion object encapsulated
    * @return Promotion
    */
   public Promotion getPromotion() {
      return promotion;
   }
   /**
    * Sets the promotion object to be encapsulated
    * @param promotion 
    */
   public void setPromotion(Promotion promotion) {
      this.promotion = promotion;
   }
   
   public ArrayList getChildren(){
  	  return null;
  }

   
   /**
    * When the map already has this promotion's name, the earlier entry stays; nothing is done if
    * the map or promotion is null.
    */
   public void getPromotionsMap(Map promotions){
  	  if ((promotions != null)&&(promotion != null && !promotions.containsKey(promotion.getName()))) {
  		promotions.put(promotion.getName(), promotion);
  	}
  }
}
