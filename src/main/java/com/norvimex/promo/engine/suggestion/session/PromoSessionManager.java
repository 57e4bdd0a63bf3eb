/*
 * Supplies suggestion-capable sessions: createSession makes the base manager build PromoSession
 * instances, and getSession, after the base lookup, checks the session type and attaches a
 * suggestion engine. That engine comes from the engine manager and is chosen from the session's
 * evaluation engine and the request header. Because the engine is reassigned on every lookup, a
 * reused session always gets the engine resolved for the current request.
 */
package com.norvimex.promo.engine.suggestion.session;

import com.norvimex.promo.engine.session.DefaultPromoSessionManager;
import com.norvimex.promo.engine.suggestion.PromoEngine;
import com.norvimex.promo.engine.suggestion.deploy.mapManager.MapPerStoreMapManager;
import com.norvimex.promo.engine.suggestion.deploy.mapManager.SingleActiveMapManager;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.exception.SessionException;
import com.norvimex.promo.messaging.PromoRequestMessage;

public class PromoSessionManager extends DefaultPromoSessionManager {

    protected com.norvimex.promo.engine.session.PromoSession createSession(
            com.norvimex.promo.engine.session.PromoSessionManager sessionManager,
            String id) {
        return new PromoSession(sessionManager, id);
    }

    public com.norvimex.promo.engine.session.PromoSession getSession(
			PromoRequestMessage message)
			throws com.norvimex.promo.exception.SessionException,
			NotAvailablePromoEngineException, EngineBusyException {
		com.norvimex.promo.engine.session.PromoSession session = super.getSession(message);

		// Rejects any session that is not the suggestion PromoSession with SessionException, so
		// the cast below cannot fail.
		if (!PromoSession.class.isAssignableFrom(session.getClass())) {
			throw new SessionException("Invalid session type for suggestion");
		}

		PromoSession suggestionSession = (PromoSession) session;

		PromoEngine suggestionEngine = getSuggestionEngine(message, session.getEngine());
		suggestionSession.setPromoSuggestionEngine(suggestionEngine);

		return suggestionSession;
	}
    
	private PromoEngine getSuggestionEngine(PromoRequestMessage message,
			com.norvimex.promo.engine.PromoEngine engine)
			throws NotAvailablePromoEngineException {

		// A SingleActiveMapManager is used when the engine manager is one; every other manager is
		// cast to MapPerStoreMapManager, which throws ClassCastException if it is neither.
		if (SingleActiveMapManager.class.isAssignableFrom(promoEngineManager.getClass())) {
			return ((SingleActiveMapManager) promoEngineManager)
					.getSuggestionPromoEngine(engine, message.getHeader());
		} else {
			return ((MapPerStoreMapManager) promoEngineManager)
					.getSuggestionPromoEngine(engine, message.getHeader());
		}
	}
}
