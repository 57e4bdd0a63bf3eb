package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SimpleCondition: "rangeHeader"
 * <p></p>
 * Es verdadero si uno de los atributos especificado del Header cae dentro del rango  definido  [atributo = valor1,valor2]
 * <p></p>
 * Se permiten los atributos: "terminal", "store" y " messageid"
 *
 **/

public class RangeHeaderCondition extends SimpleCondition
{
    protected String attribute=null;
    protected String value1=null;
    protected String value2=null;

    public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception
    {
        return valueEvaluation(pwd.getSession().getHeader());
    }

    public boolean value(SuggestionWorkData swd) throws Exception
    {
        return valueEvaluation(swd.getSession().getHeader());
    }

    /**
     * Terminal and message id are compared as integers with inclusive bounds; store is compared as
     * case-insensitive text with inclusive bounds. Example: with value1 10 and value2 20, terminal
     * 10, 15 and 20 pass, while store "10", "20" and also "100" pass, since "100" sorts
     * between them as text.
     */
    protected boolean valueEvaluation(PromoRequestHeader promoRequestHeader)
    {
        boolean result=false;

        // attribute must be set before evaluation, since it is dereferenced here.
        if(attribute.equalsIgnoreCase("terminal"))
        {
            // Non-numeric bounds or header values throw NumberFormatException on every evaluation.
            int a=Integer.parseInt(value1);
            int b=Integer.parseInt(value2);
            int pos=Integer.parseInt(promoRequestHeader.getTerminal());
            result=(pos>=a && pos<=b);
        }
        else
        if(attribute.equalsIgnoreCase("store"))
        {
            String st=promoRequestHeader.getStore();
            result=(value1.compareToIgnoreCase(st)<=0 && value2.compareToIgnoreCase(st)>=0);
        }
        else
        {
            // Any attribute other than terminal or store, including unknown names, is treated as
            // message id.
            int a=Integer.parseInt(value1);
            int b=Integer.parseInt(value2);
            int pos=Integer.parseInt(promoRequestHeader.getMessageId());
            result=(pos>=a && pos<=b);
        }

        if (logger.isDebugEnabled())
           logger.debug("RangeHeaderCondition: "+result);

        return result;
    }

   /**
    * "value1" and "valuefrom" both set the lower bound, "value2" and "valueto" the upper one; if
    * both spellings appear, the later one wins.
    */
   public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine)
   {
      super.initialize(conditionHashMap,promoCondition,elementSetMap,promoEngine);

      Iterator it=conditionHashMap.getAllParameters().iterator();
      while(it.hasNext())
      {
         SingleParameter param=(SingleParameter) it.next();

         if(param.getKey().equals("attribute"))
            attribute = param.getValue();
         else if(param.getKey().equals("value1")||param.getKey().equals("valuefrom"))
            value1=param.getValue();
         else if (param.getKey().equals("value2")||param.getKey().equals("valueto"))
            value2 = param.getValue();
      }
   }

   /**
    * @param attribute
    * @uml.property  name="attribute"
    */
   public void setAttribute(String attribute)
   {
      this.attribute = attribute;
   }

   /**
    * @param value1
    * @uml.property  name="value1"
    */
   public void setValue1(String value1)
   {
      this.value1 = value1;
   }

   /**
    * @param value2
    * @uml.property  name="value2"
    */
   public void setValue2(String value2)
   {
      this.value2 = value2;
   }
}
