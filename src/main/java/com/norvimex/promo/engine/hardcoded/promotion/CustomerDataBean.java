package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Customer element values. Unlike CouponDataBean, each setter stores its value on its own:
 * quantity, points and remaining amount are never rescaled against each other.
 */
public class CustomerDataBean extends ElementDataBean
{
    private String type;
    private String id;
    private DecimalNumber quantity;
    private DecimalNumber points;
    private DecimalNumber remainingAmount;

    public CustomerDataBean()
    {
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
     * Get method for the properties DecimalNumber points.
     * @return Value of the properties DecimalNumber points.
     */
    public DecimalNumber getPoints()
    {
        return this.points;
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
     * Get method for the properties DecimalNumber remainingAmount.
     * @return Value of the properties DecimalNumber remainingAmount.
     */
    public DecimalNumber getRemainingAmount()
    {
        return this.remainingAmount;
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
     * Set method for the properties String id.
     * @param _id New value for the properties String id.
     */
    public void setId(String _id)
    {
        this.id = _id;
    }

    /**
     * Set method for the properties DecimalNumber points.
     * @param _newPoints New value for the properties DecimalNumber points.
     */
    public void setPoints(DecimalNumber _newPoints)
    {
        this.points = _newPoints;
    }

    /**
     * Set method for the properties DecimalNumber quantity.
     * @param _newQuantity New value for the properties DecimalNumber quantity.
     */
    public void setQuantity(DecimalNumber _newQuantity)
    {
        this.quantity = _newQuantity;
    }

    /**
     * Set method for the properties DecimalNumber remainingAmount.
     * @param _newRemainingAmount New value for the properties DecimalNumber remainingAmount.
     */
    public void setRemainingAmount(DecimalNumber _newRemainingAmount)
    {
        this.remainingAmount = _newRemainingAmount;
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
