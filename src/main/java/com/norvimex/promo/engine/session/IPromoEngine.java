package com.norvimex.promo.engine.session;

import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

/**
 * Interface for the engine of promotions.
 */
public interface IPromoEngine
{
    /**
	 * Evaluate the actual session promotion definitions, adding the corresponding
	 * messages and updating the corresponding collections
	 *
	 * @param session Promo session.
	 *
	 * @return Messages to be eventually posted by caller.
	 */
	public ArrayList evaluate( PromoSession session )
			throws PromoException;
}
