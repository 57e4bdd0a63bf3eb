package com.norvimex.promo.engine.deploy.mapManager;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.messaging.PromoRequestHeader;

/**
 * Select applicables Promo Engines.
 *
 */
public interface MapManager {

	/**
	 * Get the <i>PromoEngine</i> for the specified request header.
	 * 
	 * @param header  The <code>PromoRequestHeader</code>
	 * @return the <code>PromoEngine</code>
	 * @throws NotAvailablePromoEngineException  If the <code>PromoEngine</code> not found
	 */
	PromoEngine getPromoEngine(PromoRequestHeader header) throws NotAvailablePromoEngineException;
	
}
