/*
 * Packs a sample sales ticket into the deploy folder of store 1, starts the server in storeServer
 * mode for that store and checks that an item of department 10 is offered DEPT10.
 */
package com.norvimex.promo.engine.suggestion;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.norvimex.promo.PromoTestServer;
import com.norvimex.promo.engine.deploy.Tickets;

/**
 * The suggestion context of map update mode storeServer keeps a suggestion engine for each
 * store's map.
 */
public class SuggestionStoreServerTest {

	@Test
	public void suggestsFromTheMapOfTheRequestsStore() throws Exception {
		// Written before start, under the deploy folder of the store that the request names.
		Tickets.zip(new File("conf/work/sales/1.xml"), new File(PromoTestServer.configurationFolder(), "work/deploy/1/sales/1.zip"));
		PromoTestServer.start("-mu", "storeServer", "-sn", "1", "-tn", "1", "-ec", "ac-suggestion-storeServer.xml");
		String _reply = PromoTestServer.send("<message store=\"1\" terminal=\"1\" messageId=\"1\" dateTime=\"2026-12-17 10:00\""
				+ " initTrx=\"true\" response=\"true\" status=\"OPEN\" suggest=\"true\">"
				+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\"/></message>")[0];
		// The suggestion has no content, so the element closes at once.
		assertTrue(_reply, _reply.contains("<promo item-seq=\"1\" id=\"DEPT10\" descriptor=\"10% off department 10\"/>"));
	}
}
