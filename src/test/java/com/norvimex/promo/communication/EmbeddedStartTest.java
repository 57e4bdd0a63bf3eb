/*
 * Starts the engine in-process from the shared test configuration and sends both ticket requests
 * through the returned communication, with no socket, checking the replies as the other transports
 * do.
 */
package com.norvimex.promo.communication;

import com.norvimex.fwk.communication.ISyncClientCommunication;
import com.norvimex.promo.Promo;
import com.norvimex.promo.PromoTestServer;

import org.junit.Test;

/**
 * The embedded start returns the in-process communication, through which the ticket is answered.
 */
public class EmbeddedStartTest {

	@Test(timeout = 10000)
	public void answersATicketThroughTheReturnedCommunication() throws Exception {
		ISyncClientCommunication _communication = Promo.startPromoEmbedded(
				PromoTestServer.configurationFolder().getPath(), "indexLocal", "1", "1");
		byte[][] _requests = Ticket.requests();
		// send returns Object; the reply bytes decode as ISO-8859-1, like the requests.
		String _init = new String((byte[]) _communication.send(_requests[0]), "ISO-8859-1");
		String _evaluate = new String((byte[]) _communication.send(_requests[1]), "ISO-8859-1");
		Ticket.assertReplies(_init, _evaluate);
	}
}
