/*
 * Shared base for leaf conditions that read a ticket set. It holds the set factory, an equivalence
 * attribute used to group elements, and an optional preset ticket set that subclasses can use
 * instead of the factory. Subclasses call this initialize before reading their own parameters. It
 * also contributes suggestion copies of its factory when it sits under a negation.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TicketSetFactory;
import com.norvimex.promo.engine.promotion.EquivalenceAttribute;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

abstract public class SimpleCondition extends EvaluationCondition
{
   /**
    * @uml.property  name="ticketSetFactory"
    * @uml.associationEnd  
    */
   protected TicketSetFactory ticketSetFactory;
   
   /**
    * @uml.property  name="equivalenceAttribute"
    * @uml.associationEnd  
    */
   protected EquivalenceAttribute equivalenceAttribute=null;
   
   /**
    * @uml.property  name="ticketSet"
    * @uml.associationEnd  
    */
   protected TicketSet ticketSet=null;

   public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine)
   {
      String strEquivalence = null;
      String useSet=null;

      Iterator it=conditionHashMap.getAllParameters().iterator();
      while(it.hasNext())
      {
         SingleParameter param=(SingleParameter) it.next();
         if(param.getKey().equals("equivalence-attribute"))
         {
            strEquivalence = param.getValue();
         }         
         else if(param.getKey().equals("use-set"))
         {
            useSet=param.getValue();
            // The factory is looked up by the configured set name in elementSetMap. Without a
            // use-set key, ticketSetFactory stays unset, and a name missing from the map gives
            // null.
            ticketSetFactory=(TicketSetFactory)elementSetMap.get(useSet);
         }
      }

      // The equivalence attribute is always created, even without an equivalence-attribute
      // parameter, so subclasses can call it without a null check. Its attribute is set only for a
      // non-empty value.
      equivalenceAttribute=new EquivalenceAttribute();
      if(strEquivalence!=null && !strEquivalence.equals(""))
      {
         equivalenceAttribute.setAttribute(strEquivalence);
      }
   }

   /**
    * @param set
    * @uml.property  name="ticketSet"
    */
   public void setTicketSet(TicketSet set)
   {
      ticketSet=set;
   }

   /**
    * Recopila del arbol de EvaluationConditions todos los TicketSetFactory
    * que estan accesibles en una sub-rama que pase por algun NotCondition
    */
   public void getSetFactoriesFromNotConditions(Set setFactories,boolean insideNot,SessionLayerManager sessionLayerManager)
   {
      // A suggestion copy of the factory is added only for leaves under a negation that have a
      // factory, and a null copy is skipped.
      if (insideNot && ticketSetFactory!=null)
      {
         TicketSetFactory suggTicketFactory = ticketSetFactory.copyFactoryForSuggestion(sessionLayerManager,new HashSet());
         if (suggTicketFactory!=null)
            setFactories.add(suggTicketFactory);
      }
   }
 
}
