/*
 * Groups string constants and one number constant in nested static holder classes, so that the
 * rest of the program shares one spelling of each key. MetaAttribute, MetaElement, Element,
 * Attribute and ElementList each pair a DYNA_CLASS name with the keys of that group's entries. The
 * remaining groups hold element type names and their plural forms, dotted property keys for
 * element type and benefit labels, tag names and one error code. No class here has behaviour or
 * state beyond these constants.
 */
package com.norvimex.promo.utils;

/**
 * Every member is a public static final field set from a literal, so Java treats each one as a
 * compile-time constant and copies its value into the classes that use it; after changing a value,
 * recompile those classes as well or they keep the old text.
 */
public class SimulatorConstants {
    /**
     * Define Attributes of element data
     *
     */
    public static class MetaAttribute{
    	/**
    	 * Each of the five record groups has its own DYNA_CLASS value, distinct from the other
    	 * four.
    	 */
    	public static final String DYNA_CLASS = "MetaAttributeDynaClass";
    	/**
    	 * NAME, TYPE, DISPLAYABLE, DISPLAY_NAME_KEY and MANDATORY carry the same text as the
    	 * Attribute constants of the same names, so a lookup by one of these strings cannot tell
    	 * which group the constant came from.
    	 */
    	public static final String NAME = "name";
    	public static final String DISPLAY_NAME_KEY = "displayNameKey";
    	/**
    	 * This key is hyphenated, unlike the camel-case keys around it, so code must not build
    	 * keys from constant names by a single rule.
    	 */
    	public static final String DEFAULT_VALUE = "default-value";
    	public static final String MANDATORY = "mandatory";
    	public static final String ID_CATALOG = "idCatalog";
    	public static final String TYPE = "type";
    	public static final String COMPLETE_ALL = "completeAll";
    	public static final String DISPLAYABLE = "displayable";
    	/**
    	 * Matching is by exact text, so anything read or written under this key must use the
    	 * string as spelled here, not one derived from the constant's name.
    	 */
    	public static final String INITIALIZE_WITH = "initiaalize_with";
    	public static final String DESCRIPTION = "description";
    }
    
    public static class MetaElement{
    	public static final String DYNA_CLASS = "MetaElementDynaClass";
    	public static final String NAME = "name";
    	/**
    	 * This key differs from Element.ATTRIBUTE_MAP only by its meta prefix, which keeps the two
    	 * keys apart.
    	 */
    	public static final String META_ATTRIBUTE_MAP = "metaAttributeMap";
    }
    /**
     * Define Attributes of element data
     *
     */
    public static class Element{
    	/**
    	 * Element mirrors MetaElement: it shares the NAME text, with ATTRIBUTE_MAP in place of
    	 * META_ATTRIBUTE_MAP.
    	 */
    	public static final String DYNA_CLASS = "ElementDynaClass";
    	public static final String NAME = "name";
    	public static final String ATTRIBUTE_MAP = "attributeMap";
    }

    public static class Attribute{
    	public static final String DYNA_CLASS = "AttributeDynaClass";
    	public static final String NAME = "name";
    	/**
    	 * VALUE takes the place that DEFAULT_VALUE has in MetaAttribute.
    	 */
    	public static final String VALUE = "value";
    	public static final String TYPE = "type";
    	public static final String DISPLAYABLE = "displayable";
    	public static final String DISPLAY_NAME_KEY = "displayNameKey";
    	public static final String MANDATORY = "mandatory";
    	/**
    	 * SEQ has no counterpart in MetaAttribute.
    	 */
    	public static final String SEQ = "seq";
    }

    /**
     * This class represents a root element of element context
     *
     */
    public static class ElementList {
        public static final String DYNA_CLASS = "ElementListDynaClass";
        public static final String NAME = "name";
        public static final String ELEMENT_LIST = "elementList";
    }

    public static class Tags {
        public static final String OPTIONAL = "optional";
        public static final String SUGGESTIONS = "suggestions";
    }

    public static class ErrorCodes {
        /**
         * The constant is named after its own value, 4001, and is the only error code defined
         * here.
         */
        public static final int CODE_4001 = 4001;
    }
    
    public static class ElementType {
        /**
         * These are singular type names; ElementTypesList holds the same seven types in a
         * different order, each plural being the singular plus "s".
         */
        public static final String ITEM = "item";
        public static final String PAYMENT = "payment";
        public static final String CUSTOMER = "customer";      
        public static final String COUPON = "coupon";
        public static final String EVENT = "event";
        public static final String BENEFIT = "benefit";
        public static final String TRANSACTION = "transaction";
    }
    
    public static class ElementTypesList {
        public static final String ITEMS = "items";
        public static final String PAYMENTS = "payments";
        public static final String COUPONS = "coupons";
        public static final String EVENTS = "events";
        public static final String CUSTOMERS = "customers";
        public static final String BENEFITS = "benefits";
        public static final String TRANSACTIONS = "transactions";
    }
    
    public static class ElementTypePropertiesKeys {
        /**
         * Each key ends with the matching ElementTypesList word, except that BENEFIT ends in the
         * singular "benefit"; no TRANSACTION key is defined here.
         */
        public static final String ITEM = "promo.context.simulation.element.type.items";
        public static final String PAYMENT = "promo.context.simulation.element.type.payments";
        public static final String CUSTOMER = "promo.context.simulation.element.type.customers";      
        public static final String COUPON = "promo.context.simulation.element.type.coupons";
        public static final String EVENT = "promo.context.simulation.element.type.events";
        public static final String BENEFIT = "promo.context.simulation.element.type.benefit";
    }
	
    public static class BenefitAttributesPropertiesKeys {
    	/**
    	 * Most keys follow promo.context.simulation.benefit.<kind>.<field>, with the constant name
    	 * joining kind and field by an underscore, so FIXEDDISCOUNT_UNIT maps to
    	 * fixedDiscount.unit; TYPE has no kind segment.
    	 */
    	public static final String TYPE = "promo.context.simulation.benefit.type";
    	/**
    	 * fixedDiscount, percentageDiscount and newPrice each have three keys: the amount,
    	 * percentage or price itself, then unit, then totalDiscount.
    	 */
    	public static final String FIXEDDISCOUNT_DISCOUNTAMOUNT = "promo.context.simulation.benefit.fixedDiscount.discountAmount";
    	public static final String FIXEDDISCOUNT_UNIT = "promo.context.simulation.benefit.fixedDiscount.unit";
    	public static final String FIXEDDISCOUNT_TOTALDISCOUNT = "promo.context.simulation.benefit.fixedDiscount.totalDiscount";
    	public static final String PERCENTAGEDISCOUNT_DISCOUNTPERCENTAGE = "promo.context.simulation.benefit.percentageDiscount.discountPercentage";
    	public static final String PERCENTAGEDISCOUNT_UNIT = "promo.context.simulation.benefit.percentageDiscount.unit";
    	public static final String PERCENTAGEDISCOUNT_TOTALDISCOUNT = "promo.context.simulation.benefit.percentageDiscount.totalDiscount";
    	public static final String NEWPRICE_NEWPRICE = "promo.context.simulation.benefit.newPrice.newPrice";
    	public static final String NEWPRICE_UNIT = "promo.context.simulation.benefit.newPrice.unit";
    	public static final String NEWPRICE_TOTALDISCOUNT = "promo.context.simulation.benefit.newPrice.totalDiscount";
    	public static final String PAYMENTPLAN_PLANID = "promo.context.simulation.benefit.paymentPlan.planId";
    	/**
    	 * The suffix cannot always be rebuilt from the constant name: PAYMENTPLAN_PAYMENT_AMOUNT
    	 * maps to paymentPlan.amount, TENDER_SEQ maps to tenderseq, and PERCENT_TYPE adds a third
    	 * segment.
    	 */
    	public static final String PAYMENTPLAN_PAYMENT_AMOUNT = "promo.context.simulation.benefit.paymentPlan.amount";
    	public static final String PAYMENTPLAN_PAYMENT_ITEM_AMOUNT = "promo.context.simulation.benefit.paymentPlan.item.amount";
    	public static final String PAYMENTPLAN_TENDER = "promo.context.simulation.benefit.paymentPlan.tender";
    	public static final String PAYMENTPLAN_TENDER_SEQ = "promo.context.simulation.benefit.paymentPlan.tenderseq";
    	public static final String PAYMENTPLAN_BANK = "promo.context.simulation.benefit.paymentPlan.bank";
    	public static final String PAYMENTPLAN_TYPE = "promo.context.simulation.benefit.paymentPlan.type";
    	public static final String PAYMENTPLAN_PERCENT = "promo.context.simulation.benefit.paymentPlan.percent";
    	public static final String PAYMENTPLAN_PERCENT_TYPE = "promo.context.simulation.benefit.paymentPlan.percent.type";
    	public static final String COUPON_COUPONID = "promo.context.simulation.benefit.coupon.couponId";
    	public static final String COUPON_QTY = "promo.context.simulation.benefit.coupon.qty";
    	public static final String GIFT_GIFTID = "promo.context.simulation.benefit.gift.giftId";
    	public static final String GIFT_QTY = "promo.context.simulation.benefit.gift.qty";
    	public static final String LOYALTY_TYPE = "promo.context.simulation.benefit.loyalty.type";
    	public static final String LOYALTY_VALUE = "promo.context.simulation.benefit.loyalty.value";
    	/**
    	 * Case differs between the loyalty kinds, totalpoints here and in percentLoyalty but
    	 * totalQty in factorLoyalty, and lookups must match the case exactly.
    	 */
    	public static final String LOYALTY_TOTALPOINTS = "promo.context.simulation.benefit.loyalty.totalpoints";
    	public static final String PERCENTLOYALTY_TYPE = "promo.context.simulation.benefit.percentLoyalty.type";
    	public static final String PERCENTLOYALTY_TOTALPOINTS = "promo.context.simulation.benefit.percentLoyalty.totalpoints";
    	public static final String PERCENTLOYALTY_PERCENT = "promo.context.simulation.benefit.percentLoyalty.percent";
    	public static final String FACTORLOYALTY_TYPE = "promo.context.simulation.benefit.factorLoyalty.type";
    	public static final String FACTORLOYALTY_FACTOR = "promo.context.simulation.benefit.factorLoyalty.factor";
    	public static final String FACTORLOYALTY_TOTALQTY = "promo.context.simulation.benefit.factorLoyalty.totalQty";
    	/**
    	 * This key shares the paymentPlan prefix although it is listed after the loyalty keys, and
    	 * its suffix benefitedamount does not echo TOTALBENEFIT.
    	 */
    	public static final String PAYMENTPLAN_TOTALBENEFIT = "promo.context.simulation.benefit.paymentPlan.benefitedamount";
    	public static final String EXTERNAL_ID = "promo.context.simulation.benefit.external.id";
    	public static final String EXTERNAL_TYPE = "promo.context.simulation.benefit.external.type";
    }
}
