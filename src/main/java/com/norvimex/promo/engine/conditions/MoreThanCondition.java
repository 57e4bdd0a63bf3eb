/*
 * Decides whether the ticket's elements, grouped by equivalence part id, add up to more than a
 * configured threshold for one numeric attribute. initialize reads the attribute name and
 * threshold after the base class has set up the ticket-set factory and equivalence attribute.
 * value then walks the ticket set and keeps one running sum per group in a local map. The first
 * group whose sum passes the threshold ends the walk with true, while suggestion evaluation always
 * returns true.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.SingleParameter;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SimpleCondition: "moreThan"
 *
 * Es verdadero si un TicketSet se extiende con un valor superior a un "value" especificado
 * Se puede ingrasar el nombre de un "atributo"
 * Parametros: atributo, valor y set de tickets
 *
 * @see EvaluationCondition
 **/

public class MoreThanCondition extends SimpleCondition
{
    /**
     * Name passed to getNumber on each element to get the amount that is summed.
     */
    protected String attribute=null;
    protected DecimalNumber value=null;

    public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants ) throws ConfigurationException,PromoException
    {
        TicketSet TS=null;

        try
        {
            // A ticket set given through setTicketSet takes precedence over building one from the
            // factory, and reset rewinds it so the loop starts from the first element. Any failure
            // here is wrapped in an EvaluationException.
            TS = (ticketSet == null ? ticketSetFactory.createTicketSet(pwd) : ticketSet);
            TS.reset();
        }
        catch (Exception e)
        {
            throw new EvaluationException(e);
        }

        //Acumulador de equivalencia
        Map acumulatorMap=new HashMap();

        while (TS.hasNext())
        {
            TransactionElement trel=(TransactionElement)TS.next();
           
            // Elements that share a part id add into the same sum. The sum is checked after every
            // element, so a group can pass before all of its elements have been read.
            String partId=equivalenceAttribute.getPartId(trel);

            DecimalNumber acumulator=null;
            if(acumulatorMap.containsKey(partId))
            {
                acumulator=(DecimalNumber)acumulatorMap.get(partId);
            }
            else
            {
                acumulator=new DecimalNumber(0L);
            }

            acumulator=new DecimalNumber(acumulator).add(trel.getNumber(attribute));

            // The comparison is strict. With value 10 and one group holding amounts 4 then 7, the
            // first step gives 4 and does not pass, and the second gives 11 and returns true. A
            // total of exactly 10 does not pass.
            if (acumulator.compareTo(value)>0)
            {
                // Before returning true, the participant list is built from TS.getElements() when
                // the caller asked for participants or when the work data is evaluating a
                // suggestion.
                if(logger.isDebugEnabled())
                    logger.debug("MoreThanCondition: true");

                //TODO: se manda lista de participantes tambien en caso de suggestion
                if (reportParticipants.booleanValue() || pwd.isEvaluateSuggest())
                    buildDynaBeansFromAnyPwd(conditionParticipantsList,TS.getElements(),pwd);

                return true;

            }

            // The sum is stored only while the group has not passed, since a passing group has
            // already returned.
            acumulatorMap.put(partId,acumulator);
        }

        if(logger.isDebugEnabled())
            logger.debug("MoreThanCondition: false");

        return false;
    }

    /**
     * Suggestion evaluation does not look at the ticket and always treats this condition as met.
     */
    public boolean value(SuggestionWorkData swd) throws Exception
    {
        return true;
    }

    public void initialize(ConditionHashMap conditionHashMap,Condition promoCondition,HashMap elementSetMap,PromoEngine promoEngine)
    {
        // The base class must run first so that use-set and equivalence-attribute are read. This
        // loop then picks up attribute and value and ignores other keys, and a repeated key keeps
        // its last value.
        super.initialize(conditionHashMap,promoCondition,elementSetMap,promoEngine);
        Iterator it=conditionHashMap.getAllParameters().iterator();
        while(it.hasNext())
        {
            SingleParameter param=(SingleParameter) it.next();
            if(param.getKey().equals("attribute"))
                attribute = param.getValue();
            else
            if(param.getKey().equals("value"))
              value=new DecimalNumber(param.getValue());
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
    * @param value
    * @uml.property  name="value"
    */
   public void setValue(DecimalNumber value)
   {
      this.value = value;
   }
}
