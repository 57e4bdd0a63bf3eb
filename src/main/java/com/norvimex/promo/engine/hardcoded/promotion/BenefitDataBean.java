package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Benefit amount that can be used up in steps through consumeAmount. canConsume reports whether
 * any of it is left.
 */
public class BenefitDataBean extends ElementDataBean
{
    private String type;
    private String id;
    private DecimalNumber amount;
    private String benefitType ;
    private String seqItem ;
    private final static DecimalNumber DECIMAL_ZERO =new DecimalNumber(0L);

    public BenefitDataBean()
    {
    }

    /**
     * Get method for the properties DecimalNumber amount.
     * @return Value of the properties DecimalNumber amount.
     */
    public DecimalNumber getAmount()
    {
        return this.amount;
    }

    /**
     * Get method for the properties String id.
     * @return Value of the properties String id.
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * Get method for the properties String type.
     * @return Value of the properties String type.
     */
    public String getType()
    {
        return this.type;
    }

    /**
     * Set method for the properties DecimalNumber amount.
     * @param newAmount New value for the properties DecimalNumber amount.
     */
    public void setAmount(DecimalNumber newAmount)
    {
        this.amount = newAmount;
    }

    /**
     * Set method for the properties String id.
     * @param newId New value for the properties String id.
     */
    public void setId(String newId)
    {
        this.id = newId;
    }

    /**
     * Set method for the properties String type.
     * @param newType New value for the properties String type.
     */
    public void setType(String newType)
    {
        this.type = newType;
    }

    /**
     * Consumes a benefit.
     * @param paidAmount Amount of the consumed benefit
     */
    public void consumeAmount (DecimalNumber paidAmount)
    {
        // A paid amount greater than the remaining one sets it to zero instead of going negative.
        // An equal or smaller one goes to sub on the existing amount.
        if (paidAmount.compareTo (this.amount) > 0)
        {
           this.amount = new DecimalNumber(0L);
        }
        else
        {
           this.amount.sub(paidAmount);
        }
    }

    public boolean canConsume ()
    {
    	// True only while the amount is strictly above zero. Amount must have been set before this
    	// is called.
    	return this.amount.compareTo (DECIMAL_ZERO) > 0;
    }

    public String getBenefitType ()
    {
        return benefitType;
    }

    public void setBenefitType (String benefitType)
    {
        this.benefitType = benefitType;
    }
    public String getSeqItem() {
		return seqItem;
	}

	public void setSeqItem(String seqItem) {
		this.seqItem = seqItem;
	}
}
