/*
 * Carries the attributes of one ticket payment for promotion evaluation. Both amount and
 * itemAmount act as balances. The consume methods lower them and floor them at zero, and
 * canConsume reports whether either one is still positive.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Java object model, with all information of a ticket's Payment (whichever form) that will be necessary 
 * for evaluating or inspecting a certain Promotion.
 */
public class PaymentDataBean extends ElementDataBean
{
	private String type;
	private String id;
	private String plan;
	private String bank;
	private String installments;
	private DecimalNumber amount;
	private DecimalNumber itemAmount;
	private Boolean balance;

	private static final DecimalNumber DECIMAL_NEGATIVE_ONE = new DecimalNumber(-1L);
	/**
	 * Zero threshold used by canConsume.
	 */
	private static final DecimalNumber DECIMAL_ZERO = new DecimalNumber(0L);


	public DecimalNumber getAmount()
	{
		return amount;
	}
	public String getId()
	{
		return id;
	}
	public String getPlan()
	{
		return plan;
	}
	public String getType()
	{
		return type;
	}
	public void setAmount(DecimalNumber newAmount)
	{
		this.amount = newAmount;
	}
	public void setId(String newId)
	{
		this.id = newId;
	}
	public void setPlan(String newPlan)
	{
		this.plan = newPlan;
	}
	public void setType(String newType)
	{	
		this.type = newType;
	}
    public DecimalNumber getItemAmount() {
        return itemAmount;
    }
    public void setItemAmount(DecimalNumber itemAmount) {
        this.itemAmount = itemAmount;
    }
    public void consumeItemAmount(DecimalNumber paidAmount) {
        // Paying more than remains sets a fresh zero. For example, itemAmount 100 and paid 150
        // give 0, while paid 40 calls sub(40) on the stored value. itemAmount must be non-null.
        if(paidAmount.compareTo(this.itemAmount) > 0)
        {
            this.itemAmount =  new DecimalNumber(0L);
        } 
        else 
        {
            this.itemAmount.sub(paidAmount);
        }
    }
    public void consumeAmount(DecimalNumber paidAmount) {
        // Same flooring rule as consumeItemAmount, applied to amount.
        if(paidAmount.compareTo(this.amount) > 0)
        {
            this.amount =  new DecimalNumber(0L);
        } 
        else 
        {
            this.amount.sub(paidAmount);
        }
    }
    public boolean canConsume()
    {
        // True while either balance is above zero; both amount and itemAmount must be non-null.
        return ((this.itemAmount.compareTo(PaymentDataBean.DECIMAL_ZERO) > 0) || (this.amount.compareTo(PaymentDataBean.DECIMAL_ZERO) > 0));
    }
    
    public boolean askBalance()
    {
        // Unboxes balance, so an unset (null) balance throws NullPointerException.
        return this.balance;
    }
    
	public Boolean getBalance() {
		return balance;
	}
	public void setBalance(Boolean balance) {
		this.balance = balance;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getInstallments() {
		return installments;
	}
	public void setInstallments(String installments) {
		this.installments = installments;
	}
}
