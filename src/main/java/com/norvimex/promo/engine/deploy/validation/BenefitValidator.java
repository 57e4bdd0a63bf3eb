/*
 * Validates a benefit element. It resolves the instance attribute to a class name through the
 * factory's definitions manager, loads that class, and then applies the parameter rules of each
 * benefit type the class is assignable to. Parameters come from the element's children as a map of
 * strings. A numeric value is checked by asking the validation context to convert it to Double,
 * where a null result counts as not a number. The Class objects for the benefit types are loaded
 * lazily into static fields and reused by later calls.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;

import java.util.HashMap;

import org.w3c.dom.Node;

public class BenefitValidator extends ElementValidator
{
    public BenefitValidator(ElementValidatorFactory factory)
    {
        super(factory);
    }

    protected String getElementName()
    {
        return "benefit";
    }

    /**
     * Returns at the first failing rule, so one call adds at most one error to the context. The
     * type checks are separate ifs, not else-ifs, so a class assignable to several benefit types
     * must pass each type's rules in the order written.
     */
    protected void validate(
            ValidationContext _context,
            Node _node)
    {
        DefinitionsManager definitionsManager = null;
        // The factory inherited from ElementValidator supplies the definitions manager that maps
        // instance names to class names.
        definitionsManager = factory.getDefinitionsManager();

        String _instance = getAttributeValue("instance", _node);
        String _instanceClassName = definitionsManager.getBenefitClassName(_instance);
        // An instance name unknown to the definitions manager stops validation immediately, before
        // any class loading.
        if ( _instanceClassName == null )
        {
            _context.addError(getElementName() + ": instance not found");
            return;
        }

        Class _instanceClass = null;

        // checking for proper implementation of the instance file
        try
        {
            // A name that the definitions manager knows but that is absent from the classpath is
            // reported as an error rather than thrown.
            _instanceClass = Class.forName(_instanceClassName);
        }
        catch(ClassNotFoundException e)
        {
            _context.addError(getElementName() + ": instance class not found");
            return;
        }

        // check if <applied-elements> are present
        if ( (paymentPlanBenefitClass == null ? ((paymentPlanBenefitClass = loadClass("com.norvimex.promo.engine.benefits.PaymentPlanBenefit"))).isAssignableFrom(_instanceClass) : paymentPlanBenefitClass.isAssignableFrom(_instanceClass)) || (monetaryBenefitClass == null ? ((monetaryBenefitClass = loadClass("com.norvimex.promo.engine.benefits.MonetaryBenefit"))).isAssignableFrom(_instanceClass) : monetaryBenefitClass.isAssignableFrom(_instanceClass)) )
        {
            // Reached only for payment plan or monetary benefits, including their subclasses.
            // Those must contain an applied-elements child, while other benefit types may omit it.
            Node _tempNode = getChildElementByName("applied-elements", _node);
            if ( _tempNode == null )
            {
                _context.addError(getElementName() + ": applied-elements tag required");
                return;
            }
        }

        // get parameters
        HashMap _properties = getChildsParameterMap(_node);

        // Monetary benefits accept an optional unit, which must be exactly "magnitude" or "qty"
        // (case-sensitive, so "Qty" fails). prorationMethod is required, but its value is not
        // examined.
        if ( monetaryBenefitClass == null ? ((monetaryBenefitClass = loadClass( "com.norvimex.promo.engine.benefits.MonetaryBenefit"))).isAssignableFrom(_instanceClass) : monetaryBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _unit = (String) _properties.get("unit");
            if ( (_unit != null) && (!_unit.equals("magnitude")) && (!_unit.equals("qty")) )
            {
                _context.addError(getElementName() + ": invalid unit attribute");
                return;
            }
            String _prorationMethod = (String) _properties.get("prorationMethod");
            if ( _prorationMethod == null )
            {
                _context.addError(getElementName() + ": prorationMethod parameter required");
                return;
            }
        }
        // Amount discounts need an amount that converts to Double; any value the conversion
        // accepts passes, with no sign or range check.
        if (amountDiscountBenefitClass == null ? ((amountDiscountBenefitClass = loadClass("com.norvimex.promo.engine.benefits.AmountDiscountBenefit"))).isAssignableFrom(_instanceClass) : amountDiscountBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _amount = (String) _properties.get("amount");
            if ( _amount == null )
            {
                _context.addError(getElementName() + ": amount parameter required");
                return;
            }

            // The Double class is loaded on first use and cached like the benefit classes.
            Double _amountval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _amount);

            if ( _amountval == null )
            {
                _context.addError(getElementName() + ": amount parameter must be a number");
                return;
            }
        }

        // Change price benefits need a newprice that converts to Double.
        if ( changePriceBenefitClass == null ? ((changePriceBenefitClass = loadClass("com.norvimex.promo.engine.benefits.ChangePriceBenefit"))).isAssignableFrom(_instanceClass) : changePriceBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _newprice = (String) _properties.get("newprice");
            if ( _newprice == null )
            {
                _context.addError(getElementName() + ": newprice parameter required");
                return;
            }
            Double _newpriceval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _newprice);
            if ( _newpriceval == null )
            {
                _context.addError(getElementName() + ": newprice parameter must be a number");
                return;
            }
        }

        // Percent discounts need a numeric percent; unlike the payment plan branch, no 0–100 range
        // is enforced here.
        if ( percentDiscountBenefitClass == null ? ((percentDiscountBenefitClass = loadClass("com.norvimex.promo.engine.benefits.PercentDiscountBenefit"))).isAssignableFrom(_instanceClass) : percentDiscountBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _percent = (String) _properties.get("percent");
            if ( _percent == null )
            {
                _context.addError(getElementName() + ": percent parameter required");
                return;
            }

            Double _percentval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _percent);
            if ( _percentval == null )
            {
                _context.addError(getElementName() + ": percent parameter must be a number");
                return;
            }
        }

        // Bonus points need type and value. The checks run in this order, so a missing type is
        // reported even when value is also missing. unit follows the same rule as monetary
        // benefits.
        if ( bonusPointsBenefitClass == null ? ((bonusPointsBenefitClass = loadClass("com.norvimex.promo.engine.benefits.BonusPointsBenefit"))).isAssignableFrom(_instanceClass) : bonusPointsBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _type = (String) _properties.get("type");
            String _value = (String) _properties.get("value");
            String _unit = (String) _properties.get("unit");
            if ( _type == null )
            {
                _context.addError(getElementName() + ": type parameter required");
                return;
            }
            if ( _value == null )
            {
                _context.addError(getElementName() + ": value parameter required");
                return;
            }

            if ( (_unit != null) && (!_unit.equals("magnitude")) && (!_unit.equals("qty")) )
            {
                _context.addError(getElementName() + ": invalid unit attribute");
                return;
            }

            Double _valueval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _value);
            if ( _valueval == null )
            {
                _context.addError(getElementName() + ": value parameter must be a number");
                return;
            }
        }

        // Coupon benefits need couponid and qty, and qty is converted to Double, so a value such
        // as "1.5" is accepted.
        if ( couponBenefitClass == null ? ((couponBenefitClass = loadClass("com.norvimex.promo.engine.benefits.CouponBenefit"))).isAssignableFrom(_instanceClass) : couponBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _couponid = (String) _properties.get("couponid");
            String _qty = (String) _properties.get("qty");

            if ( _couponid == null )
            {
                _context.addError(getElementName() + ": couponid parameter required");
                return;
            }
            if ( _qty == null )
            {
                _context.addError(getElementName() + ": qty parameter required");
                return;
            }

            Double _qtyval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _qty);
            if ( _qtyval == null )
            {
                _context.addError(getElementName() + ": qty parameter must be a number");
                return;
            }
        }
        // Factor bonus points need a type and a numeric factor.
        if ( factorBonusPointsBenefitClass == null ? ((factorBonusPointsBenefitClass = loadClass("com.norvimex.promo.engine.benefits.FactorBonusPointsBenefit"))).isAssignableFrom(_instanceClass) : factorBonusPointsBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _type = (String) _properties.get("type");
            String _factor = (String) _properties.get("factor");
            if ( _type == null )
            {
                _context.addError(getElementName() + ": type parameter required");
                return;
            }
            if ( _factor == null )
            {
                _context.addError(getElementName() + ": factor parameter required");
                return;
            }

            Double _factorval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _factor);
            if ( _factorval == null )
            {
                _context.addError(getElementName() + ": factor parameter must be a number");
                return;
            }
        }

        // Payment plans require paymentplanid and tender. limitamount and percent are optional but
        // are checked when present.
        if ( paymentPlanBenefitClass == null ? ((paymentPlanBenefitClass = loadClass("com.norvimex.promo.engine.benefits.PaymentPlanBenefit"))).isAssignableFrom(_instanceClass) : paymentPlanBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String paymentplanid = (String) _properties.get("paymentplanid");
            String tender = (String) _properties.get("tender");
            String percenttype = (String) _properties.get("percenttype");
            String percent = (String) _properties.get("percent");
            String limitamount = (String) _properties.get("limitamount");

            if ( paymentplanid == null )
            {
                _context.addError(getElementName() + ": paymentplanid parameter required");
                return;
            }
            if ( tender == null )
            {
                _context.addError(getElementName() + ": tender parameter required");
                return;
            }


            if (limitamount != null)
            {
                Double _limitamountval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, limitamount);
                if (_limitamountval == null)
                {
                    _context.addError(getElementName() + ": limitamount parameter must be a number");
                    return;
                }
            }
            if (percent != null)
            {
                Double percentval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, percent);
                if (percentval == null)
                {
                    _context.addError(getElementName() + ": percent parameter must be a number");
                    return;
                }
                double percentd = percentval.doubleValue();
                // The range is inclusive: 0 and 100 pass, while -1 or 100.5 fail.
                if (percentd > 100 || percentd < 0)
                {
                    _context.addError(getElementName() + ": invalid value for percent parameter. Must be a number between 0 and 100");
                    return;
                }
            }
        }
        // Prize benefits need qty, gifttype and giftid, checked in that order before qty is
        // converted.
        if ( prizeBenefitClass == null ? ((prizeBenefitClass = loadClass("com.norvimex.promo.engine.benefits.PrizeBenefit"))).isAssignableFrom(_instanceClass) : prizeBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _qty = (String) _properties.get("qty");
            String _gifttype = (String) _properties.get("gifttype");
            String _giftid = (String) _properties.get("giftid");


            if ( _qty == null )
            {
                _context.addError(getElementName() + ": qty parameter required");
                return;
            }
            if ( _gifttype == null )
            {
                _context.addError(getElementName() + ": gifttype parameter required");
                return;
            }
            if ( _giftid == null )
            {
                _context.addError(getElementName() + ": giftid parameter required");
                return;
            }
            Double _qtyval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _qty);

            if ( _qtyval == null )
            {
                _context.addError(getElementName() + ": qty parameter must be an integer number");
                return;
            }
        }

        // Percent bonus points need a type and a percent that converts to Double, with no range
        // limit.
        if( percentBonusPointsBenefitClass == null ? ((percentBonusPointsBenefitClass = loadClass("com.norvimex.promo.engine.benefits.PercentBonusPointsBenefit"))).isAssignableFrom(_instanceClass) : percentBonusPointsBenefitClass.isAssignableFrom(_instanceClass) )
        {
            String _type = (String) _properties.get("type");
            String _percent = (String) _properties.get("percent");

            if ( _type == null )
            {
                _context.addError(getElementName() + ": type parameter required");
                return;
            }
            if ( _percent == null )
            {
                _context.addError(getElementName() + ": percent parameter required");
                return;
            }

            Double _factorval = (Double) _context.convertAttribute(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, _percent);
            if ( _factorval == null )
            {
                _context.addError(getElementName() + ": percent parameter must be a number");
                return;
            }
        }

    }

    /**
     * Cached Class objects, null until first needed and shared by every instance of this
     * validator.
     */
    static Class paymentPlanBenefitClass,  monetaryBenefitClass,  amountDiscountBenefitClass, 
	doubleClass,  changePriceBenefitClass,  percentDiscountBenefitClass, 
	bonusPointsBenefitClass,  couponBenefitClass,  factorBonusPointsBenefitClass, 
	prizeBenefitClass,  percentBonusPointsBenefitClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the original cause. A
     * missing benefit-type class therefore aborts validation instead of becoming a validation
     * error.
     */
    static Class loadClass( String className)
    {
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
