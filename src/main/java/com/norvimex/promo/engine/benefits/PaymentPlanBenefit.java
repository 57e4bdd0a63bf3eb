/*
 * Non-monetary benefit describing a payment plan. setParameters reads the plan id, tender, type,
 * bank, percent type, limit amount, percent, installments and prefixes from a configuration map,
 * and addParameters republishes them as output properties, some under different keys.
 * calculateBenefit keeps the parent's zero-valued beans per element and, when a base amount is
 * present, forwards it as paymentAmount. No element price is changed, so the plan only travels
 * alongside the evaluation result.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentPlanBenefit extends NotMonetaryBenefit implements ItemPropertyNamesConstants {

    private String paymentPlanId;
    private String tender;
    private String type;
    private String bank;
    private DecimalNumber percent = null;
    private String percentType;
    private DecimalNumber limitAmount = null;
	/**
	 * Both default to empty, but setParameters overwrites them with whatever the map holds,
	 * including null when the key is absent.
	 */
	private String quotas = "";
	private String prefixes = "";


    //////////////////////////////////////////////////////////////////////////////
    // CONSTANT STRING
    //////////////////////////////////////////////////////////////////////////////

    // Used for the init of the objets
    private static final String PARAM_PAYMENT_PERCENT = "percent";
    private static final String OUT_PARAM_PAYMENT_PERCENT = "percent";
    private static final String PARAM_PAYMENT_PERCENT_TYPE = "percenttype";
    private static final String OUT_PARAM_PAYMENT_PERCENT_TYPE = "percenttype";
    /**
     * Input and output keys differ for the plan id and the limit amount: paymentplanid becomes
     * planId and limitamount becomes limitAmount. The other keys keep their names.
     */
    private static final String PARAM_PAYMENT_PLAN_ID = "paymentplanid";
    private static final String OUT_PARAM_PAYMENT_PLAN_ID = "planId";
    private static final String PARAM_TENDER = "tender";
    private static final String OUT_PARAM_TENDER = "tender";
    private static final String PARAM_TYPE = "type";
    private static final String OUT_PARAM_TYPE = "type";
    private static final String PARAM_BANK = "bank";
    private static final String OUT_PARAM_BANK = "bank";

    private static final String PARAM_LIMIT_AMOUNT = "limitamount";
    private static final String OUT_PARAM_LIMIT_AMOUNT = "limitAmount";
    
    /**
     * The same key, installments, is used for input and output of the quotas field.
     */
    private static final String QUOTAS = "installments";
    private static final String PREFIXES = "prefixes";    

    /**
     * Fields stay at their defaults until setParameters or the setters run; percent and
     * limitAmount start as null and are then left out of the output.
     */
    public PaymentPlanBenefit() {
    }

    /**
     * Plain string fields are replaced unconditionally, possibly with null. The two numeric fields
     * are parsed only from a non-empty string, so an absent or empty value keeps any percent or
     * limit set earlier, for example through setPercent.
     */
    public void setParameters(HashMap map) {
        this.paymentPlanId = (String) map.get(PARAM_PAYMENT_PLAN_ID);
        this.tender = (String) map.get(PARAM_TENDER);
        this.type = (String) map.get(PARAM_TYPE);
        this.bank = (String) map.get(PARAM_BANK);

        this.percentType = (String) map.get(PARAM_PAYMENT_PERCENT_TYPE);
        String limitAmount = (String) map.get(PARAM_LIMIT_AMOUNT);
        if (limitAmount != null && !limitAmount.equals("")) {
            this.limitAmount = new DecimalNumber(limitAmount);
        }

        String percent = (String) map.get(PARAM_PAYMENT_PERCENT);
        if (percent != null && !percent.equals("")) {
            this.percent = new DecimalNumber(percent);
        }
        
        this.quotas = (String) map.get(QUOTAS);
        this.prefixes = (String) map.get(PREFIXES);
    }

    public String getPaymentPlanId() {
        return paymentPlanId;
    }

    public void setPaymentPlanId(String _paymentPlanId) {
        paymentPlanId = _paymentPlanId;
    }

    //////////////////////////////////////////////////////////////////////////////
    // BENEFIT METHODS
    //////////////////////////////////////////////////////////////////////////////

    protected ArrayList calculateBenefit( ArrayList _appliedElements,
                                          ArrayList _forwardBean ) {

            // The parent supplies one zero-valued deduction bean per element.
            ArrayList _result = super.calculateBenefit( _appliedElements, _forwardBean ) ;
            if( this.baseAmount != null ) {
                PropertyDefinition _propDef = null;
                // Sets the print scale on the shared baseAmount field itself, not on a copy,
                // before its string form is forwarded as paymentAmount.
                baseAmount.setPrintScale(2L);
                _propDef = new PropertyDefinition( "paymentAmount",
                                                            String.class,
                                                            baseAmount.toString());
                _forwardBean.add( _propDef );
            }
            return  _result;
    }

    /**
     * Output order: parent properties first, then plan id, tender, percent type, type and bank,
     * which are added even when null. Limit and percent follow only when set, and installments and
     * prefixes come last, always.
     */
    protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) throws EvaluationException {
        super.addParameters(_dynaProperties, _appliedElements);
        PropertyDefinition _propDef = null;

        _propDef = new PropertyDefinition(OUT_PARAM_PAYMENT_PLAN_ID, String.class, paymentPlanId);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_TENDER, String.class, tender);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_PAYMENT_PERCENT_TYPE, String.class, percentType);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_TYPE, String.class, type);
        _dynaProperties.add(_propDef);

        _propDef = new PropertyDefinition(OUT_PARAM_BANK, String.class, bank);
        _dynaProperties.add(_propDef);

        if( this.limitAmount != null ) {
            // No print scale is set on limitAmount here, unlike the forwarded payment amount.
            _propDef = new PropertyDefinition(OUT_PARAM_LIMIT_AMOUNT, String.class, this.limitAmount.toString());
            _dynaProperties.add(_propDef);
        }

        if( this.percent != null ) {
            _propDef = new PropertyDefinition(OUT_PARAM_PAYMENT_PERCENT, String.class, this.percent.toString());
            _dynaProperties.add(_propDef);
        }
        
        _propDef = new PropertyDefinition(QUOTAS, String.class, quotas);
        _dynaProperties.add(_propDef);        
        
        _propDef = new PropertyDefinition(PREFIXES, String.class, prefixes);
        _dynaProperties.add(_propDef);        
        
    }

    //////////////////////////////////////////////////////////////////////////////
    // SETTERS/GETTERS
    //////////////////////////////////////////////////////////////////////////////

    // limitAmount -----------------------------------------------------------
    public void setLimitAmount(DecimalNumber _limitAmount) {
        this.limitAmount = _limitAmount;
    }
    // tender ----------------------------------------------------------------
    public void setTender(String _tender) {
        this.tender = _tender;
    }

    /**
     * Constant identifier for this benefit type, independent of any instance data.
     */
    public String getId() {
        return "PaymentPlanBenefit";
    }

    public String getBank() {
        return bank;
    }


    public void setBank(String bank) {
        this.bank = bank;
    }


    public DecimalNumber getPercent() {
        return percent;
    }


    public void setPercent(DecimalNumber percent) {
        this.percent = percent;
    }


    public String getPercentType() {
        return percentType;
    }


    public void setPercentType(String percentType) {
        this.percentType = percentType;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public DecimalNumber getLimitAmount() {
        return limitAmount;
    }


    public String getTender() {
        return tender;
    }

    /**
     * Installments are stored in the quotas field; both accessors work on that one value.
     */
    public String getInstallments() {
    	return this.quotas;
    }

    public void setInstallments(String _installments) {
    	this.quotas = _installments;
    }

	public String getPrefixes() {
		return prefixes;
	}

	public void setPrefixes(String prefixes) {
		this.prefixes = prefixes;
	}
}
