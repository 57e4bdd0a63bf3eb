/*
 * Passes when the request header's date falls on the configured day of the week. The header is
 * read from either the promotion or the suggestion session, so both evaluations apply the same
 * test.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SimpleCondition: "weekDay"
 *
 * Es verdadero si el dia actual corresponde al indicado en el parametro "value".
 *
 **/

public class WeekDayCondition extends SimpleCondition
{
   /**
    * Holds the day number as text, compared against Calendar.DAY_OF_WEEK, where Sunday is 1 and
    * Saturday is 7. For example, "2" matches Mondays.
    */
   private String value=null;

   public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception
   {
      return valueEvaluation(pwd.getSession().getHeader());
   }

   public boolean value(SuggestionWorkData swd) throws Exception
   {
      return valueEvaluation(swd.getSession().getHeader());
   }

   protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader) throws Exception
   {
      boolean result=false;
      int dayOfWeek = promoRequestHeader.getCalendarDateTime().get(GregorianCalendar.DAY_OF_WEEK);

      // value is parsed on every evaluation, so a missing or non-numeric value throws
      // NumberFormatException here rather than during initialize.
      result=(dayOfWeek == Integer.parseInt(value));

      if (logger.isDebugEnabled())
         logger.debug("WeekDayCondition: " + result);

      return result;
   }

   public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine)
   {
      super.initialize(conditionHashMap,promoCondition,elementSetMap,promoEngine);

      Iterator it=conditionHashMap.getAllParameters().iterator();
      while(it.hasNext())
      {
         SingleParameter param=(SingleParameter) it.next();
         // A repeated value key keeps the last one, and other keys such as use-set are handled by
         // the base class.
         if(param.getKey().equals("value"))
         {
            this.setValue(param.getValue());
         }
      }
   }

   /**
    * @param value
    * @uml.property  name="value"
    */
   public void setValue(String value)
   {
      this.value = value;
   }
}
