/*
 * Carries the item attributes that a hard-coded promotion reads during evaluation. Most members
 * are plain accessors. Quantity, extended price and magnitude are linked: after the first
 * assignment, changing any one of them multiplies the other two by a proportion before the new
 * value is stored.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Java object model with all information of an Item (product type) that will be necessary to evaluate or 
 * inspect for a certain promotion.
 */
public class ItemDataBean extends ElementDataBean
{
	/**
	 * Zero reference that the three linked setters compare the current value against.
	 */
	protected static final DecimalNumber D0 = new DecimalNumber(0L);

	private String code;
	private String departament;
	private String family;
	private String supplier;
	private String brand;
	private Boolean discountable;
	private DecimalNumber unitPrice;
	protected DecimalNumber quantity;
	protected DecimalNumber xPrice;
	protected DecimalNumber magnitude;
	private String category;

	public String getBrand()
	{
		return brand;
	}
	public String getCode()
	{
		return code;
	}
	public String getDepartament()
	{
		return departament;
	}
	public Boolean getDiscountable()
	{
		return discountable;
	}
	public String getFamily()
	{
		return family;
	}
	public DecimalNumber getMagnitude()
	{
		return magnitude;
	}
	public String getSupplier()
	{
		return supplier;
	}
	public DecimalNumber getUnitPrice()
	{
		return unitPrice;
	}
	
	public void setBrand(String _brand)
	{
		this.brand = _brand;
	}
	public void setCode(String _code)
	{
		this.code = _code;
	}
	public void setDepartament(String _department)
	{
		this.departament = _department;
	}
	public void setDiscountable(Boolean _discountable)
	{
		this.discountable = _discountable;
	}
	public void setFamily(String _family)
	{
		this.family = _family;
	}
	public void setSupplier(String _supplier)
	{
		this.supplier = _supplier;
	}
	public void setUnitPrice(DecimalNumber _unitPrice)
	{
		this.unitPrice = _unitPrice;
	}
	public void setMagnitude(DecimalNumber _newMagnitude)
	{
		// The first assignment only stores the value, so the other linked fields are left
		// untouched.
		if(this.magnitude == null)
		{
			this.magnitude = _newMagnitude;
			return;
		}
		// The proportion stays 1 unless the current magnitude is negative; then it is new divided
		// by old. For example, old -2 and new -4 give 2, so quantity and xPrice each get mul(2).
		DecimalNumber _proportion = new DecimalNumber(1L);
		if(this.magnitude.compareTo(D0) < 0)
		{
			_proportion = (new DecimalNumber(_newMagnitude)).div(this.magnitude);
		}
		// Once magnitude is set, quantity and xPrice must be non-null or this throws
		// NullPointerException.
		this.quantity.mul(_proportion);
		this.xPrice.mul(_proportion);
		this.magnitude = _newMagnitude;
	}
	public void setQuantity(DecimalNumber _newQuantity)
	{
		if(this.quantity == null)
		{
			this.quantity = _newQuantity;
			return;
		}
		// Same rule as setMagnitude, with quantity as the reference: current -3 and new -6 give a
		// proportion of 2 for magnitude and xPrice.
		DecimalNumber _proportion = new DecimalNumber(1L);
		if(this.quantity.compareTo(D0) < 0)
		{
			_proportion = (new DecimalNumber(_newQuantity)).div(this.quantity);
		}
		this.magnitude.mul(_proportion);
		this.xPrice.mul(_proportion);
		this.quantity = _newQuantity;
	}
	public void setXPrice(DecimalNumber _newXPrice)
	{
		if(this.xPrice == null)
		{
			this.xPrice = _newXPrice;
			return;
		}
		// Same rule again, with xPrice as the reference; magnitude and quantity must already be
		// non-null.
		DecimalNumber _proportion = new DecimalNumber(1L);
		if(this.xPrice.compareTo(D0) < 0)
		{
			_proportion = (new DecimalNumber(_newXPrice)).div(this.xPrice);
		}
		this.magnitude.mul(_proportion);
		this.quantity.mul(_proportion);
		this.xPrice = _newXPrice;
	}
	
	public DecimalNumber getQuantity()
	{
		return this.quantity;
	}
	public DecimalNumber getXPrice()
	{
		return this.xPrice;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
