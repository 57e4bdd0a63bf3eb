/*
 * Sends XML messages through PromoTestServer, which starts the server once for the whole run, and
 * checks each reply by substring, so attribute order and quoting in the replies matter.
 */
package com.norvimex.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.communication.Ticket;

import org.junit.Test;

/**
 * The server started as Promo.main starts it answers a point of sale over TCP.
 */
public class PromoTcpServerTest {

	/**
	 * Shared attributes without messageId; each test appends its own.
	 */
	private static final String HEADER = "store=\"1\" terminal=\"1\" dateTime=\"2026-12-17 10:00\" response=\"true\" status=\"OPEN\"";

	@Test
	public void evaluatesATicketWithTheActiveMap() throws Exception {
		String[] _replies = PromoTestServer.send(Ticket.requests("1", "2026-12-17 10:00", ""));
		assertTrue(_replies[0], _replies[0].contains("ack=\"0\""));
		assertFalse(_replies[0], _replies[0].contains("<promo"));
		assertTrue(_replies[1], _replies[1].contains("ack=\"0\""));
		assertTrue(_replies[1], _replies[1].contains("<promo code=\"P1\" nro=\"1\" id=\"DEPT10\">"));
		assertTrue(_replies[1], _replies[1].contains("<item xprice=\"20.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"2.00\" seq=\"1\"/>"));
		assertFalse(_replies[1], _replies[1].contains("seq=\"2\""));
	}

	@Test
	public void rejectsAMessageThatBreaksTheSchema() throws Exception {
		String _reply = PromoTestServer.send("<message " + HEADER + " messageId=\"3\"><item-add code=\"A\"/></message>")[0];
		assertTrue(_reply, _reply.contains("ack=\"3\""));
	}

	@Test
	public void answersNoSessionToATerminalThatStartedNone() throws Exception {
		// Terminal 99 asks to evaluate with no initTrx message sent before, and the expected ack
		// is 2.
		String _reply = PromoTestServer.send(
				"<message store=\"1\" terminal=\"99\" messageId=\"4\" dateTime=\"2026-12-17 10:00\" evaluate=\"true\" response=\"true\" status=\"OPEN\"/>")[0];
		assertTrue(_reply, _reply.contains("ack=\"2\""));
	}
}
