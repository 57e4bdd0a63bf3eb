/*
 * Contract for a cloneable promotion that evaluates a ticket into the benefits it grants.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

import com.norvimex.promo.engine.benefits.AbstractBenefit;

public interface UserPromotion extends Cloneable
{
	public AbstractBenefit[] evaluate(TicketDataBean ticket) throws HardcodedPromotionException;
}
