/*
 * Declares how sessions are obtained for incoming request messages, removed and given their
 * structures, together with the configuration condition the manager exposes.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.SessionException;
import com.norvimex.promo.messaging.PromoRequestMessage;

public interface PromoSessionManager {

	PromoSession getSession(PromoRequestMessage _promoReqMsg) throws PromoException;

	void removeSession(PromoSession _promoSession);
	
	void createStructures(PromoSession _promoSession) throws SessionException;
	
	Condition getCondition();
}
