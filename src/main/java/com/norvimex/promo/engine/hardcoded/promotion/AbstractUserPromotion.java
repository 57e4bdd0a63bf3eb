package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.conditions.EvaluationCondition;
import com.norvimex.promo.engine.elementsets.TicketSet;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Base for hand-written promotions. Subclasses implement evaluate and get conditions, element sets
 * and benefits through the factories below. Each factory is built on first request from the pwd
 * and promoEngine held at that moment.
 */
public abstract class AbstractUserPromotion implements UserPromotion
{
    private Logger logger = Logger.getLogger ("Promo.HardCodedPromotion");
    private PromotionWorkData pwd = null;
    private PromoEngine promoEngine = null;
    private String name;

    // Factory objects to facilitate the creation of conditions, elementSets and benefits
    private ConditionFactory conditionFactory = null;
    private ElementSetFactory elementSetFactory = null;
    private BenefitFactory benefitFactory = null;


    /**
     * The evaluate method with the user code,
     * it is implemented for each promotion clause.
     *
     * @param ticketDataBean Object that contains the transaction data and
     * 							 promotional status data.
     *                           During the promotion evaluation the applied benefits
     *                           must be returned using the return value of the method.
     * @return The list of applied benefits.
     */
    abstract public AbstractBenefit[] evaluate (TicketDataBean ticketDataBean);

    /**
     * Get method for the properties PromotionWorkData pwd.
     *
     * @return Value of the properties PromotionWorkData pwd.
     */
    protected final PromotionWorkData getPwd ()
    {
        return pwd;
    }

    /**
     * Set method for the properties PromotionWorkData pwd.
     *
     * @param _pwd New value for the properties PromotionWorkData pwd.
     */
    final void setPwd (PromotionWorkData _pwd)
    {
        pwd = _pwd;
    }

    /**
     * Set method for the properties PromoEngine promoEngine.
     *
     * @param _engine New value for the properties PromoEngine promoEngine.
     */
    final void setPromoEngine (PromoEngine _engine)
    {
        promoEngine = _engine;
    }

    /**
     * Get method for the properties PromoEngine promoEngine.
     *
     * @return Value of the properties PromoEngine promoEngine.
     */
    protected final PromoEngine getPromoEngine ()
    {
        return promoEngine;
    }

    /**
     * Gets the Element Set factory.
     *
     * @return The Element Set factory.
     */
    public ElementSetFactory getElementSetFactory ()
    {
        // Built once and cached. Later calls to setPwd or setPromoEngine do not reach a factory
        // already handed out, so both setters must run before the first request.
        if (elementSetFactory != null) return elementSetFactory;

        elementSetFactory = new ElementSetFactory ();
        elementSetFactory.setPromotionworkData (pwd);
        elementSetFactory.setPromoEngine (promoEngine);

        return elementSetFactory;
    }

    /**
     * Gets the Condition factory.
     *
     * @return The Condition factory.
     */
    public ConditionFactory getConditionFactory ()
    {
        if (conditionFactory != null) return conditionFactory;
        conditionFactory = new ConditionFactory ();
        return conditionFactory;
    }

    /**
     * Gets the Benefit factory.
     *
     * @return The Benefit factory.
     */
    public BenefitFactory getBenefitFactory ()
    {
        // Cached like the other factories. If initializeFactory throws, the error is logged and
        // the factory is not cached, so the next call retries initialization.
        if (benefitFactory != null) return benefitFactory;

        BenefitFactory factory = new BenefitFactory ();
        try
        {
            factory.initializeFactory (pwd, promoEngine);
            benefitFactory = factory;
        } catch (PromoException e)
        {
            logger.error (e);
        }
        return factory;
    }

    /**
     * Cloning of promotions is not supported.
     *
     * @return Never returns.
     * @throws CloneNotSupportedException always.
     */
    public Object clone () throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException ();
    }

    /**
     * Builds a TicketDataBean with every list empty except the one named by the set's type, which
     * gets one ElementDataBean per element of the set. A set type with no matching getter throws
     * NoSuchMethodException.
     */
    protected TicketDataBean EvaluateElementSet (TicketSet _elementSet) throws Exception
    {
        TicketDataBean _tdb = new TicketDataBean ();
        //Build all bean arrays list
        _tdb.setCoupons (new ArrayList ());
        _tdb.setItems (new ArrayList ());
        _tdb.setCustomers (new ArrayList ());
        _tdb.setEvents (new ArrayList ());
        _tdb.setPayments (new ArrayList ());

        String _setType = _elementSet.getSetType ();

        StringBuffer _stringBuffer = new StringBuffer ();
        // For example, set type "coupon" gives "getCoupons". capitalize only upper-cases the first
        // letter, so the type must otherwise match the getter's spelling.
        _stringBuffer.append ("get").append (StringUtils.capitalize (_setType)).append ("s");

        Method _listGetter = _tdb.getClass ().getMethod (_stringBuffer.toString ());
        ArrayList _list = (ArrayList) _listGetter.invoke (_tdb);

        while (_elementSet.hasNext ())
        {
            TransactionElement _te = _elementSet.next ();
            ElementDataBean _edb = _te.buildElementDataBean ();
            _list.add (_edb);
        }
        return _tdb;
    }

    /**
     * Reads the participants from the pwd passed in, not from this promotion's own pwd field.
     */
    protected boolean evaluateCondition (EvaluationCondition _condition, PromotionWorkData pwd) throws Exception
    {
        return _condition.value (pwd, pwd.getConditionParticipants (), pwd.getReportParticipants ());
    }

    /**
     * Get method for the properties String name.
     *
     * @return Value of the properties String name.
     */
    public String getName ()
    {
        return name;
    }

    /**
     * Set method for the properties String name.
     *
     * @param string New value for the properties String name.
     */
    public void setName (String string)
    {
        name = string;
    }
}
