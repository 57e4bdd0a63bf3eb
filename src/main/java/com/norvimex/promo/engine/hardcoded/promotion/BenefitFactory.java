/*
 * Builds configured benefit objects for hand-coded promotions. initializeFactory stores the
 * promotion work data and the engine, then reads the engine's benefit definitions into a map from
 * Java class name to benefit type name. Each typed create method makes one concrete benefit, fills
 * in its type-specific values and passes it through setCommonBenefitProperties. That step copies
 * in the shared work data, engine, messages and defaults, and looks up the benefit's name in the
 * map. attachAppliedElements is a separate later step that ties an already created benefit to the
 * ticket set it applies to. initializeFactory must run before any create method except
 * createCustomBenefit, because the shared setup reads the map that only initialization fills.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.benefits.AmountDiscountBenefit;
import com.norvimex.promo.engine.benefits.AppliedElement;
import com.norvimex.promo.engine.benefits.BonusPointsBenefit;
import com.norvimex.promo.engine.benefits.ChangePriceBenefit;
import com.norvimex.promo.engine.benefits.CouponBenefit;
import com.norvimex.promo.engine.benefits.CustomBenefit;
import com.norvimex.promo.engine.benefits.DefaultProrater;
import com.norvimex.promo.engine.benefits.FactorBonusPointsBenefit;
import com.norvimex.promo.engine.benefits.MonetaryBenefit;
import com.norvimex.promo.engine.benefits.NotMonetaryBenefit;
import com.norvimex.promo.engine.benefits.PaymentPlanBenefit;
import com.norvimex.promo.engine.benefits.PercentDiscountBenefit;
import com.norvimex.promo.engine.benefits.PrizeBenefit;
import com.norvimex.promo.engine.config.ClauseParameter;
import com.norvimex.promo.engine.elementsets.AbstractTicketSet;
import com.norvimex.promo.engine.promotion.OrderCriteria;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class BenefitFactory
{
    /**
     * Handed to every benefit this factory sets up. It is set by initializeFactory or, only while
     * still null, by setPromotionworkData.
     */
    private PromotionWorkData promotionWorkData = null;
    private PromoEngine promoEngine = null;
    /**
     * Maps a benefit's fully qualified class name to its type name from the engine's benefit
     * definitions. It stays null until generateBenefitTypeMap succeeds.
     */
    private Map benefitTypeMap = null;

    /**
     * Constructor for the BenefitFactory.
     */
    public BenefitFactory ()
    {
    }

    /**
     * Overwrites both references unconditionally, unlike the write-once setters below, and then
     * builds the type map. If a map already exists it is kept, so a second call does not reload
     * definitions. Throws PromoException when the benefit definitions cannot be read.
     */
    public void initializeFactory (
            PromotionWorkData _promotionWorkData,
            PromoEngine _promoEngine) throws PromoException
    {
        this.promotionWorkData = _promotionWorkData;
        this.promoEngine = _promoEngine;
        generateBenefitTypeMap ();
    }

    /**
     * _unit and _amount are stored on the discount as given; this method does no checking of them.
     */
    public MonetaryBenefit createAmountDiscountBenefit (String _printerMessage,
                                                        String _displayMessage,
                                                        String _applicationMethod,
                                                        String _unit,
                                                        DecimalNumber _amount)
    {
        AmountDiscountBenefit _amountDiscBft = new AmountDiscountBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _amountDiscBft);
        _amountDiscBft.setUnit (_unit);
        _amountDiscBft.setAmount (_amount);

        return _amountDiscBft;
    }


    public MonetaryBenefit createChangePriceBenefit (String _printerMessage,
                                                     String _displayMessage,
                                                     String _applicationMethod,
                                                     String _unit,
                                                     DecimalNumber _newPrice)
    {
        ChangePriceBenefit _chngPriceBft = new ChangePriceBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _chngPriceBft);
        _chngPriceBft.setUnit (_unit);
        _chngPriceBft.setNewPrice (_newPrice);

        return _chngPriceBft;
    }

    /**
     * Despite its name, the last argument is stored as the percent of a PercentDiscountBenefit.
     */
    public MonetaryBenefit createPercentageDiscPriceBenefit (String _printerMessage,
                                                             String _displayMessage,
                                                             String _applicationMethod,
                                                             String _unit,
                                                             DecimalNumber _newPrice)
    {
        PercentDiscountBenefit _prctgDiscBft = new PercentDiscountBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _prctgDiscBft);
        _prctgDiscBft.setUnit (_unit);
        _prctgDiscBft.setPercent (_newPrice);

        return _prctgDiscBft;
    }

    public NotMonetaryBenefit createBonusPointsBenefit (String _printerMessage,
                                                        String _displayMessage,
                                                        String _applicationMethod,
                                                        String _type,
                                                        DecimalNumber _value)
    {
        BonusPointsBenefit _bonusBft = new BonusPointsBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _bonusBft);
        _bonusBft.setValue (_value);
        _bonusBft.setType (_type);

        return _bonusBft;
    }

    public NotMonetaryBenefit createCouponBenefit (String _printerMessage,
                                                   String _displayMessage,
                                                   String _applicationMethod,
                                                   String _couponId,
                                                   DecimalNumber _qty)
    {
        CouponBenefit _couponBft = new CouponBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _couponBft);
        _couponBft.setCouponId (_couponId);
        _couponBft.setQty (_qty);

        return _couponBft;
    }

    public NotMonetaryBenefit createPaymentPlanBenefit (String _printerMessage,
                                                        String _displayMessage,
                                                        String _applicationMethod,
                                                        String _paymentPlanId,
                                                        String _tender,
                                                        DecimalNumber _limit)
    {
        PaymentPlanBenefit _pplanBft = new PaymentPlanBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _pplanBft);
        _pplanBft.setPaymentPlanId (_paymentPlanId);
        _pplanBft.setTender (_tender);
        _pplanBft.setLimitAmount (_limit);

        return _pplanBft;
    }

    public NotMonetaryBenefit createPrizeBenefit (String _printerMessage,
                                                  String _displayMessage,
                                                  String _applicationMethod,
                                                  String _giftId,
                                                  String _giftType,
                                                  Integer _qty)
    {
        PrizeBenefit _prizeBft = new PrizeBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _prizeBft);
        _prizeBft.setGiftId (_giftId);
        _prizeBft.setGiftType (_giftType);
        // _qty must be non-null because it is converted through its decimal string form, so an
        // Integer 3 becomes DecimalNumber("3").
        _prizeBft.setQty (new DecimalNumber (_qty.toString ()));

        return _prizeBft;
    }

    public NotMonetaryBenefit createFactorBonusPointsBenefit (String _printerMessage,
                                                              String _displayMessage,
                                                              String _applicationMethod,
                                                              String _type,
                                                              DecimalNumber _factor)
    {
        FactorBonusPointsBenefit _fbonusBft = new FactorBonusPointsBenefit ();
        setCommonBenefitProperties (_printerMessage, _displayMessage, _applicationMethod, _fbonusBft);
        _fbonusBft.setType (_type);
        _fbonusBft.setFactor (_factor);

        return _fbonusBft;
    }

    /**
     * Unlike the other create methods, this one skips setCommonBenefitProperties. The benefit gets
     * no work data, engine, messages, defaults or type name here; only the output DOM document is
     * set.
     */
    public NotMonetaryBenefit createCustomBenefit (Document _benefitOutput)
    {
        CustomBenefit _benefit = new CustomBenefit ();

        _benefit.setBenefitOutputDOMDoc (_benefitOutput);

        return _benefit;
    }

    /**
     * Applied to every typed benefit before it is returned. The name lookup uses the runtime
     * class, so each concrete benefit class needs its own entry in the definitions. A class with
     * no entry gets a null name.
     */
    private void setCommonBenefitProperties (String _printerMessage,
                                             String _displayMessage,
                                             String _applicationMethod,
                                             AbstractBenefit _benefit)
    {
        //Set common properties
        _benefit.setPwd (this.promotionWorkData);
        _benefit.setEngine (this.promoEngine);
        _benefit.setPrinterMessage (_printerMessage);
        _benefit.setDisplayMessage (_displayMessage);
        _benefit.setApplicationMethod (_applicationMethod);
        // The defaults that setConfigParameters gives the benefits of a modular promotion.
        _benefit.setAppPriceType ("original-price");
        // Only monetary benefits get a prorater, and each one receives its own new
        // DefaultProrater.
        if (_benefit instanceof MonetaryBenefit) ((MonetaryBenefit) _benefit).setProrater (new DefaultProrater ());
        _benefit.setName ((String) this.benefitTypeMap.get (_benefit.getClass ().getName ()));
    }

    /**
     * The null check makes this run at most once per factory after a success. Any failure while
     * reading the definitions is replaced by a PromoException with a fixed message.
     */
    private void generateBenefitTypeMap () throws PromoException
    {
        //Verify if the benefit types are generated
        if (this.benefitTypeMap != null) return;

        //Get all the benefits of the engine from the definitions xml
        Collection _benefitCollection;

        try
        {
            _benefitCollection = this.promoEngine.getDefinitionsCondition ().getParameters ("benefits");
        } catch (Exception e)
        {
            throw new PromoException ("BenefitFactory::generateBenefitTypeMap - benefit's definition can\'t ge retrieved");
        }

        // The map is assigned only after the definitions were read. A failed read therefore leaves
        // it null, and a later call tries again.
        this.benefitTypeMap = new HashMap ();
        Iterator _benefitIterator = _benefitCollection.iterator ();

        //Get the java class - benefit type mapping
        while (_benefitIterator.hasNext ())
        {
            ClauseParameter _benefitDefinition = (ClauseParameter) _benefitIterator.next ();
            // If two definitions share a class name, the later one in iteration order wins.
            this.benefitTypeMap.put (_benefitDefinition.getClassname (), _benefitDefinition.getName ());
        }
    }

    /**
     * Builds an AppliedElement from the target set and optional strings, and sets it on the
     * benefit only as the last step, so an exception on the way leaves the benefit without it.
     * Null or empty optional strings leave the matching property unset.
     */
    public void attachAppliedElements (AbstractBenefit _mbenefit,
                                       AbstractTicketSet _ticketSet,
                                       String _elementSetName,
                                       String _maxString,
                                       String _attributeString,
                                       String _orderCriteriaString) throws Exception
    {
        //Set the max elements and order of benefit
        AppliedElement _applied = new AppliedElement ();
        _applied.setElementSetName (_elementSetName);
        _applied.setTicketSet (_ticketSet);

        if (_maxString != null && !_maxString.equals (""))
        {
            // Parsed as a double, so "2" becomes 2.0. A non-numeric string throws
            // NumberFormatException to the caller.
            _applied.setMaxElements (new Double (_maxString));
        }

        if (_attributeString != null && !_attributeString.equals (""))
        {
            _applied.setAttribute (_attributeString);
        }

        //Set the orderCriteria of the benefits if it exists
        if (_orderCriteriaString != null && !_orderCriteriaString.equalsIgnoreCase (""))
        {
            StringBuffer _stringBuffer = new StringBuffer ();

            // For a criteria name such as price this builds the query
            // order-criterias@name=price;classname. The definitions resolve that query to the
            // class name of the order criteria.
            _stringBuffer.append ("order-criterias@name=")
                    .append (_orderCriteriaString)
                    .append (";classname");

            String _orderCriteriaClassName = this.promoEngine.getDefinitionsCondition ().returnValue (_stringBuffer.toString ());

            // The class is loaded and created through its public no-argument constructor. An
            // unknown name, or a class that is not an OrderCriteria, ends in an exception thrown
            // to the caller.
            _applied.setOrderCriteria (
                    (OrderCriteria) Class.forName (_orderCriteriaClassName).newInstance ());
        }

        _mbenefit.setAppliedElement (_applied);
    }

    /**
     * Set method for the properties PromotionWorkData promotionWorkData.
     *
     * @param _promotionWorkData New value for the properties PromotionWorkData promotionWorkData.
     * @return Is true when the value were successfully set.
     */
    boolean setPromotionworkData (PromotionWorkData _promotionWorkData)
    {
        // Write-once: if a value is already set, this keeps it and returns false.
        if (this.promotionWorkData != null) return false;
        this.promotionWorkData = _promotionWorkData;
        return true;
    }

    /**
     * Set method for the properties PromoEngine promoEngine.
     *
     * @param _promoEngine New value for the properties PromoEngine promoEngine.
     * @return Is true when the value were successfully set.
     */
    boolean setPromoEngine (PromoEngine _promoEngine)
    {
        // Write-once like setPromotionworkData: an engine that is already set is kept and false is
        // returned.
        if (this.promoEngine != null) return false;
        this.promoEngine = _promoEngine;
        return true;
    }
}
