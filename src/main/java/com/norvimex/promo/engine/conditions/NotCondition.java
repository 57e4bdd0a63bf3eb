/*
 * Negates a single child condition built from configuration. initialize resolves the child's class
 * name through the engine's condition definitions, creates it by reflection and lets it initialize
 * itself. Both value methods then return the opposite of the child's result. When the factories
 * reachable under negated branches are collected, the walk is forwarded to the child with the
 * inside-negation flag set.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Clase que implementa la funcionalidad de la  CompositeCondition NOT
 *
 * Obtiene un valor que es el opuesto al valor de la condicion que le sea
 * setada
 *
 * @see EvaluationCondition
 **/

public class NotCondition extends EvaluationCondition
{
   /**
    * @uml.property  name="condition"
    */
   protected EvaluationCondition condition=null;

   public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception
   {
      // The caller's reportParticipants flag is not forwarded, and the child is always asked with
      // false. condition must already be set by initialize or setCondition.
      boolean result=!condition.value(pwd,conditionParticipantsList,new Boolean(false));

      if (logger.isDebugEnabled())
         logger.debug("NotCondition: "+result);

      return result;
   }

   public boolean value(SuggestionWorkData swd) throws Exception
   {
      boolean result=!condition.value(swd);

      if (logger.isDebugEnabled())
         logger.debug("NotCondition: "+result);

      return result;
   }

   /**
    * @param condition
    * @uml.property  name="condition"
    */
   public void setCondition(EvaluationCondition condition)
   {
      this.condition = condition;
   }

   public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine) throws ConfigurationException
   {
      // Each child parameter entry creates and initializes a new condition and assigns it to the
      // same field, so when several children are configured only the last one is kept.
      Iterator it = conditionHashMap.getChildParameterCollection().iterator();
      while ( it.hasNext() )
      {
         ConditionHashMap conditionHashMap2=(ConditionHashMap)it.next();
         String name=conditionHashMap2.getName();
         String className;

         Condition definitions=promoEngine.getDefinitionsCondition();
         try
         {
            // The class name comes from the definitions entry whose name matches the child's name,
            // and the class needs a public no-argument constructor. Lookup or instantiation
            // failures are rethrown as ConfigurationException, while the child's own initialize
            // errors propagate as thrown.
            className =definitions.returnValue("conditions@name="+name+";classname");
            condition = (EvaluationCondition)Class.forName(className).newInstance();
         }
         catch(Exception e)
         {
            throw new ConfigurationException(e);
         }

         condition.initialize(conditionHashMap2,promoCondition,elementSetMap,promoEngine);
      }
   }

   /**
    * Recopila del arbol de EvaluationConditions todos los TicketSetFactory
    * que estan accesibles en una sub-rama que pase por algun NotCondition
    */
   public void getSetFactoriesFromNotConditions(Set setFactories,boolean insideNot,SessionLayerManager sessionLayerManager)
   {
      // Passes true whatever insideNot was, so every leaf below this node counts as inside a
      // negation.
      condition.getSetFactoriesFromNotConditions(setFactories,true,sessionLayerManager);
   }
}
