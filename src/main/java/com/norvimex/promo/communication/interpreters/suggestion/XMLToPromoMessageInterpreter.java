/*
 * Supplies the suggestion-specific PromoRequestMessage subclass as the message the inherited XML
 * interpreter creates and fills.
 */
package com.norvimex.promo.communication.interpreters.suggestion;

import com.norvimex.promo.messaging.PromoRequestMessage;

public class XMLToPromoMessageInterpreter extends com.norvimex.promo.communication.interpreters.XMLToPromoMessageInterpreter {

	@Override
	protected PromoRequestMessage createPromoRequestMessage() {
		return new com.norvimex.promo.messaging.suggestion.PromoRequestMessage() ;
	}

}
