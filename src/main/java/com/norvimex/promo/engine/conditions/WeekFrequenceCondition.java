package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * SimpleCondition: "weekFrequence"
 * <code>
 *<simplecondition classname="com.norvimex.promo.engine.conditions.WeekFrequenceCondition"
 *                 name="weekFreqTest" description="WF">
 *   <parameter key="freq" description="FreqWD" value="2" updateable="true" />
 *   <parameter key="value" description="vvvD" value="15/1/2002" updateable="false" />
 *</simplecondition>
 *</code>
 * Es verdadero si el dia actual correponde a la frecuencia definida,
 * entre un dia inicial y la fecha actual.
 * <p></p>
 * freq (N)   ==> critero   =  ((fechaActual - fechaParametro) / 7) % N == 0
 * (si este parametro no es especificado, se asume el valor N=1)
 * <p></p>
 *
 **/

public class WeekFrequenceCondition extends SimpleCondition
{
   private String value=null; //Fecha inicial
   private int freq=1;

   public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception
   {
      return valueEvaluation(pwd.getSession().getHeader());
   }

   public boolean value(SuggestionWorkData swd) throws Exception
   {
      return valueEvaluation(swd.getSession().getHeader());
   }

   /**
    * Example with start 15/1/2002 and freq 2: days 0 to 6 are week 0 and pass, days 7 to 13 are
    * week 1 and fail, days 14 to 20 are week 2 and pass.
    */
   protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader) throws Exception
   {
      boolean result=false;
      int dayDiff = getNumberOfDaysBetweenDates(promoRequestHeader);
      // The -1 marker for earlier dates also gives week 0 under integer division, so the dayDiff
      // check is what rejects them.
      int weekDiff = dayDiff/7;
      // A negative difference means the current date is before the initial date
      if(dayDiff>=0 && weekDiff==0) result=true;
      // freq must be non-zero, or the modulo throws ArithmeticException.
      if(weekDiff>0) result=(weekDiff%freq)==0;

      if (logger.isDebugEnabled())
         logger.debug("WeekFrequenceCondition: "+result);

      return result;
   }

   public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine)
   {
      super.initialize(conditionHashMap,promoCondition,elementSetMap,promoEngine);

      Iterator it=conditionHashMap.getAllParameters().iterator();
      while(it.hasNext())
      {
         SingleParameter param=(SingleParameter) it.next();
         if(param.getKey().equals("value"))
         {
            this.setValue(param.getValue());
         }

         if(param.getKey().equals("freq"))
         {
            this.setFreq(param.getValue());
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

   /**
    * A non-numeric freq falls back to 1, meaning every week matches.
    */
   public void setFreq(String freqValue)
   {
      try
      {
         freq=new Integer(freqValue);
      }
      catch(NumberFormatException nmbEx)
      {
         freq=1;
      }
   }

   /**
    * Returns -1 when the header date is before the start date. The start date is at midnight, so
    * any time on the start day itself is not before it.
    */
   private int getNumberOfDaysBetweenDates(PromoRequestHeader promoRequestHeader)
           throws PromoException
   {
      Calendar firstCalendar = promoRequestHeader.getCalendarDateTime(); //Se pate de la fecha actual
      Calendar secondCalendar = buildCalendarFromDateString(value); //Fecha de la condicion


      if (firstCalendar.before(secondCalendar))
      {
         return -1;
      }

      return calculateDateDifference(secondCalendar,firstCalendar); //Diferencia

   }

   /**
    * Counts calendar days: the full length of each year from the first year up to, but not
    * including, the second, plus the difference in day of year; time of day is ignored. Example:
    * 30/12/2001 to 2/1/2002 gives 365 + 2 - 364 = 3.
    */
   protected int calculateDateDifference(Calendar firstCalendar,
                                         Calendar evaluateCalendar
                                        )
           throws PromoException
   {
      int days = 0;
      int firstYear = firstCalendar.get(Calendar.YEAR);
      int secondYear = evaluateCalendar.get(Calendar.YEAR);

      //Years that cannot be handled by month and day
      for (int year = firstYear; year < secondYear; year++)
      {
         days = days + daysInYear(year);
      }

      //Adds the day of year of the evaluated date
      days = days + evaluateCalendar.get(Calendar.DAY_OF_YEAR);
      //Subtracts the day of year of the initial date
      days = days - firstCalendar.get(Calendar.DAY_OF_YEAR);

      return days;
   }

   /**
    * Expects day/month/year with a 1-based month, e.g. "15/1/2002" is 15 January 2002. Lenient
    * mode is turned off before any field is read, so an impossible date such as 31/2/2002 raises
    * IllegalArgumentException when the calendar is first computed instead of rolling over.
    */
   protected Calendar buildCalendarFromDateString(String dateString)
           throws PromoException
   {
      StringTokenizer st = new StringTokenizer(dateString,"/");

      if (st.countTokens() != 3)
         throw new PromoException("Bad formed date : " + dateString);

      int day = (new Integer(st.nextToken())).intValue();
      int month = (new Integer(st.nextToken())).intValue() - 1;
      int year = (new Integer(st.nextToken())).intValue();
      GregorianCalendar newCalendar = new GregorianCalendar(year,month,day);

      newCalendar.setLenient(false);

      return newCalendar;
   }

   /**
    * Reads the day of year of 31 December (month 11), giving 365 or 366.
    */
   private int daysInYear(int year)
           throws PromoException
   {
      GregorianCalendar evalCalendar = null;

      try
      {
         evalCalendar = new GregorianCalendar(year,11,31,0,0,0);
         evalCalendar.setLenient(false); // Getting legal day information
         // Forces field computation inside the try, so a rejected date is reported as
         // PromoException.
         evalCalendar.getTime(); // Needed to raise the Exception

      }
      catch (IllegalArgumentException e)
      {
         throw new PromoException("Invalid date at ",e);
      }

      return evalCalendar.get(Calendar.DAY_OF_YEAR);
   }

}
