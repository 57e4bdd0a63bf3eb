/*
 * Creates and configures the condition objects that hand-coded promotions combine and later
 * evaluate against the promotion work data. The factory holds no state, so each method builds a
 * new condition, passes its arguments to the matching setters and returns it. Comparison and
 * existence conditions are bound to a ticket set. Header, date, time, day and week conditions take
 * only string values. The And, Or and Not methods wrap conditions already built here, so trees of
 * any depth come from nested calls.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.conditions.AfterCondition;
import com.norvimex.promo.engine.conditions.AndCondition;
import com.norvimex.promo.engine.conditions.BeforeCondition;
import com.norvimex.promo.engine.conditions.CompositeCondition;
import com.norvimex.promo.engine.conditions.DateTimeBetweenCondition;
import com.norvimex.promo.engine.conditions.DayFrequenceCondition;
import com.norvimex.promo.engine.conditions.EqualOrLessThanCondition;
import com.norvimex.promo.engine.conditions.EqualOrMoreThanCondition;
import com.norvimex.promo.engine.conditions.EvaluationCondition;
import com.norvimex.promo.engine.conditions.ExistCondition;
import com.norvimex.promo.engine.conditions.HeaderCondition;
import com.norvimex.promo.engine.conditions.LessThanCondition;
import com.norvimex.promo.engine.conditions.MoreThanCondition;
import com.norvimex.promo.engine.conditions.NotCondition;
import com.norvimex.promo.engine.conditions.OrCondition;
import com.norvimex.promo.engine.conditions.RangeHeaderCondition;
import com.norvimex.promo.engine.conditions.SimpleCondition;
import com.norvimex.promo.engine.conditions.WeekDayCondition;
import com.norvimex.promo.engine.conditions.WeekFrequenceCondition;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class ConditionFactory
{
    // There is no properties that can't or must be set.

    /**
     * Constructor for ConditionFactory.
     */
    public ConditionFactory ()
    {
        // There is no state to set up, so one instance can serve every call.
        super ();
    }

    /**
     * The four comparison methods share one shape: the ticket set picks the elements, the
     * attribute names what is compared and _value is the threshold. They differ only in which
     * comparison class is created.
     */
    public SimpleCondition createLessThanCondition (String _attribute,
                                                    DecimalNumber _value,
                                                    TicketSet _ticketSet)
    {
        LessThanCondition _lessThanCondition = new LessThanCondition ();
        _lessThanCondition.setTicketSet (_ticketSet);
        _lessThanCondition.setAttribute (_attribute);
        _lessThanCondition.setValue (_value);

        return _lessThanCondition;
    }

    public SimpleCondition createEqualOrLessThanCondition (String _attribute,
                                                    DecimalNumber _value,
                                                    TicketSet _ticketSet)
    {
        EqualOrLessThanCondition _lessThanCondition = new EqualOrLessThanCondition ();
        _lessThanCondition.setTicketSet (_ticketSet);
        _lessThanCondition.setAttribute (_attribute);
        _lessThanCondition.setValue (_value);

        return _lessThanCondition;
    }

    public SimpleCondition createMoreThanCondition (String _attribute,
                                                    DecimalNumber _value,
                                                    TicketSet _ticketSet)
    {
        MoreThanCondition _moreThanCondition = new MoreThanCondition ();
        _moreThanCondition.setTicketSet (_ticketSet);
        _moreThanCondition.setAttribute (_attribute);
        _moreThanCondition.setValue (_value);

        return _moreThanCondition;
    }

    public SimpleCondition createEqualOrMoreThanCondition (String _attribute,
                                                    DecimalNumber _value,
                                                    TicketSet _ticketSet)
    {
        EqualOrMoreThanCondition _moreThanCondition = new EqualOrMoreThanCondition ();
        _moreThanCondition.setTicketSet (_ticketSet);
        _moreThanCondition.setAttribute (_attribute);
        _moreThanCondition.setValue (_value);

        return _moreThanCondition;
    }


    /**
     * Takes only a ticket set; no attribute or threshold is set on it.
     */
    public SimpleCondition createExistCondition (TicketSet _ticketSet)
    {
        ExistCondition _existCondition = new ExistCondition ();
        _existCondition.setTicketSet (_ticketSet);

        return _existCondition;
    }

    /**
     * Compares a header attribute with a string value. Unlike the comparisons above, no ticket set
     * is attached.
     */
    public SimpleCondition createHeaderCondition (String _attribute,
                                                  String _value)
    {
        HeaderCondition _headerCondition = new HeaderCondition ();
        _headerCondition.setAttribute (_attribute);
        _headerCondition.setValue (_value);

        return _headerCondition;
    }

    /**
     * The first and second values go to value1 and value2 in argument order. The factory does not
     * check that they form an ordered range.
     */
    public SimpleCondition createRangeHeaderCondition (String _attribute,
                                          String _firstValue,
                                          String _secondValue)
    {
        RangeHeaderCondition _headerCondition = new RangeHeaderCondition ();
        _headerCondition.setAttribute (_attribute);
        _headerCondition.setValue1 (_firstValue);
        _headerCondition.setValue2 (_secondValue);

        return _headerCondition;
    }

    public SimpleCondition createAfterCondition (String _attribute,
                                                  String _value)
    {
        AfterCondition _afterCondition = new AfterCondition ();
        _afterCondition.setAttribute (_attribute);
        _afterCondition.setValue (_value);

        return _afterCondition;
    }

    public SimpleCondition createBeforeCondition (String _attribute,
                                                  String _value)
    {
        BeforeCondition _beforeCondition = new BeforeCondition ();
        _beforeCondition.setAttribute (_attribute);
        _beforeCondition.setValue (_value);

        return _beforeCondition;
    }

    /**
     * The arguments come in from-then-to order, although the condition receives valueTo first.
     */
    public SimpleCondition createDateTimeBetweenCondition (String _attribute,
                                                           String _valueFrom,
                                                           String _valueTo)
    {
        DateTimeBetweenCondition _dateTimeBetweenCond = new DateTimeBetweenCondition ();
        _dateTimeBetweenCond.setAttribute (_attribute);
        _dateTimeBetweenCond.setValueTo (_valueTo);
        _dateTimeBetweenCond.setValueFrom (_valueFrom);

        return _dateTimeBetweenCond;
    }

    /**
     * Value and frequency are passed through as strings without parsing here. The week frequency
     * method below follows the same pattern.
     */
    public SimpleCondition createDayFrequenceCondition (String _value, String _freq)
    {
        DayFrequenceCondition _dayFrequenceCondition = new DayFrequenceCondition ();
        _dayFrequenceCondition.setValue (_value);
        _dayFrequenceCondition.setFreq (_freq);
        
        return _dayFrequenceCondition;
    }
    
    public SimpleCondition createWeekDayCondition (String _value)
    {
        WeekDayCondition _dayCondition = new WeekDayCondition ();
        _dayCondition.setValue (_value);
        
        return _dayCondition;
    }
    
    public SimpleCondition createWeekFrequenceCondition (String _value, String _freq)
    {
        WeekFrequenceCondition _dayFrequenceCondition = new WeekFrequenceCondition ();
        _dayFrequenceCondition.setValue (_value);
        _dayFrequenceCondition.setFreq (_freq);
        
        return _dayFrequenceCondition;
    }

    /**
     * Adds each list element in iteration order. Every element must be an EvaluationCondition or
     * the cast throws ClassCastException, and an empty list yields an AndCondition with no
     * children.
     */
    public CompositeCondition createAndCondition (List _conditionList)
    {
        AndCondition _andCondition = new AndCondition ();

        Iterator _itr = _conditionList.iterator ();
        while (_itr.hasNext ())
        {
            _andCondition.addCondition ((EvaluationCondition) _itr.next ());
        }

        return _andCondition;
    }


    /**
     * Works like createAndCondition but builds an OrCondition. A null list throws
     * NullPointerException when its iterator is requested.
     */
    public CompositeCondition createOrCondition (List _conditionList)
    {
       OrCondition _orCondition = new OrCondition();

        Iterator _itr = _conditionList.iterator();
        while (_itr.hasNext ())
        {
            _orCondition.addCondition( (EvaluationCondition) _itr.next ());
        }

        return _orCondition;
    }

    /**
     * Wraps exactly one condition, which can itself be a composite from the methods above.
     */
    public EvaluationCondition createNotCondition (EvaluationCondition _condition)
    {
       NotCondition _notCondition = new  NotCondition();
       _notCondition.setCondition (_condition);

        return _notCondition;
    }
}
