package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Once both are set, amount and quantity stay proportional: changing one rescales the other by the
 * same ratio.
 */
public class CouponDataBean extends ElementDataBean
{
    private String type;
    private String id;
    private DecimalNumber quantity;
    private DecimalNumber amount;

    private static final DecimalNumber D0 = new DecimalNumber(0L);

    public CouponDataBean()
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
     * Get method for the properties DecimalNumber quantity.
     * @return Value of the properties DecimalNumber quantity.
     */
    public DecimalNumber getQuantity()
    {
        return this.quantity;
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
     * @param _newAmount New value for the properties DecimalNumber amount.
     */
    public void setAmount(DecimalNumber _newAmount)
    {
        // The first assignment only stores the value and leaves quantity untouched.
        if (this.amount == null)
        {
            this.amount = _newAmount;
        }
        else //Set a new amount and adjust the quantity
        {
            // Ratio defaults to 1, so a null new amount or a zero current amount leaves quantity
            // as it is. Example: amount 10, quantity 2, new amount 5 gives ratio 0.5 and quantity
            // 1.
            DecimalNumber _proportion = new DecimalNumber(1L);

            if(_newAmount != null && this.amount.compareTo(D0) != 0) //Avoid zero division
            {
                _proportion = (new DecimalNumber(_newAmount)).div(this.amount);
            }

            // Quantity must already be set when an existing amount is replaced.
            this.quantity = this.quantity.mul(_proportion);
            this.amount = _newAmount;
        }
    }

    /**
     * Set method for the properties String id.
     * @param _id New value for the properties String id.
     */
    public void setId(String _id)
    {
        this.id = _id;
    }

    /**
     * Set method for the properties DecimalNumber quantity.
     * @param _newQuantity New value for the properties DecimalNumber quantity.
     */
    public void setQuantity(DecimalNumber _newQuantity)
    {
        if (this.quantity == null)
        {
            this.quantity = _newQuantity;
        }
        else //Set a new quantity and adjust the amount
        {
            // Mirror of setAmount. Example: quantity 4, amount 20, new quantity 2 gives ratio 0.5
            // and amount 10. A null new quantity or a zero current quantity keeps ratio 1.
            DecimalNumber _proportion = new DecimalNumber(1L);

            if(_newQuantity != null && this.quantity.compareTo(D0) != 0) //Avoid 0 division
            {
                _proportion = (new DecimalNumber(_newQuantity)).div(this.quantity);
            }

            // Amount must already be set when an existing quantity is replaced.
            this.amount = this.amount.mul(_proportion);
            this.quantity =_newQuantity;
        }
    }

    /**
     * Set method for the properties String type.
     * @param _newType New value for the properties String type.
     */
    public void setType(String _newType)
    {
        this.type = _newType;
    }

}
