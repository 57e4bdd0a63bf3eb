package com.norvimex.promo.engine.session;

import java.util.HashMap;

/**
 * IPromoWorkData - Interface for holders of promotion work data .
 */
public interface IPromoWorkData
{
	/**
	 * getPrivateInputData - Returns private input data.
	 * @return Private input data, input data modified during execution.
	 */
	public HashMap getPrivateInputData();

	
	/**
	 * getSession - Returns session.
	 * @return Session.
	 */
	public PromoSession getSession();

}
