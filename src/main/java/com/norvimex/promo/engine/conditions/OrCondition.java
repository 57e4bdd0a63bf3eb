/*
 * Combines child conditions with a logical OR, evaluating every child in order against the same
 * work data and the shared participant list. When the result is true, the collected participants
 * are replaced by a copy with duplicated sequence numbers removed.
 */
package com.norvimex.promo.engine.conditions;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clase que implementa la funcionalidad de la  CompositeCondition OR
 *
 * Obtiene un valor que es un el operador OR del valor de las condiciones que
 * se le sean especificadas como hijas
 *
 * @see EvaluationCondition
 **/

public class OrCondition extends CompositeCondition
{


  public boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception
     {
        boolean result=false;

        for ( Iterator it=conditionList.iterator(); it.hasNext(); )
        {
            EvaluationCondition condition=(EvaluationCondition)it.next();
            // The non-short-circuit |= evaluates every child even after one is true, so each
            // matching child can add its participants to the list.
            result|=condition.value(pwd,conditionParticipantsList,reportParticipants);
        }

        if (logger.isDebugEnabled())
           logger.debug("OrCondition: "+result);

        if (result)
        {

            // A copy is needed because the list is cleared before the filtered entries are added
            // back. When the result is false, the list is left as the children filled it.
            List conditionParticipantsListCopy = new
                ArrayList(conditionParticipantsList);

            conditionParticipantsList.clear();
            conditionParticipantsList.addAll(clearDuplicatedSeqNumbersFromParticipantsList(conditionParticipantsListCopy));
        }

        return result;
     }

     public boolean value(SuggestionWorkData swd) throws Exception
     {
        boolean result=false;

        for ( Iterator it=conditionList.iterator(); it.hasNext(); )
        {
            EvaluationCondition condition=(EvaluationCondition)it.next();
            // This variant also evaluates every child, but it has no participant list to maintain.
            result|=condition.value(swd);
        }

        if (logger.isDebugEnabled())
           logger.debug("OrCondition: "+result);

        return result;
     }

}
