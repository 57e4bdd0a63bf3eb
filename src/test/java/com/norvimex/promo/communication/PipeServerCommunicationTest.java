/*
 * Talks to the server over two named pipes in the configuration's pipes folder, one
 * length-prefixed frame per request and per reply, opening and closing them for each exchange.
 */
package com.norvimex.promo.communication;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The server started with -comm pipes answers the ticket over its request and response pipes.
 */
public class PipeServerCommunicationTest {

	@Test(timeout = 10000)
	public void answersATicketOverThePipes() throws Exception {
		String[] _replies = exchange(Ticket.requests());
		Ticket.assertReplies(_replies[0], _replies[1]);
	}

	@Test(timeout = 30000)
	public void clientsOneAfterAnotherGetTheirOwnReplies() throws Exception {
		// Two hundred clients in a row each open and close the pipes; each must get the reply with
		// its own messageId, so a reply kept from an earlier client fails the check.
		for (int _i = 1; _i <= 200; _i++) {
			String _reply = exchange(("<message store=\"1\" terminal=\"1\" messageId=\"" + _i
					+ "\" dateTime=\"2026-12-17 10:00\" initTrx=\"true\" response=\"true\" status=\"OPEN\"/>").getBytes("ISO-8859-1"))[0];
			assertTrue(_reply, _reply.contains("ack=\"0\" messageId=\"" + _i + "\""));
		}
	}

	/**
	 * Opens the request pipe, then the response pipe, as a client, sends each request, reads its
	 * reply and closes both.
	 */
	private static String[] exchange(byte[]... _requests) throws Exception {
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-comm", "pipes");
		File _pipes = new File(PromoTestServer.configurationFolder(), "pipes");
		String[] _replies = new String[_requests.length];
		// Opening a named pipe blocks until the other end opens, so both sides must open the pipes
		// in the same order or each waits until the timeout.
		try (DataOutputStream _out = new DataOutputStream(new FileOutputStream(new File(_pipes, "promo-request")));
				DataInputStream _in = new DataInputStream(new FileInputStream(new File(_pipes, "promo-response")))) {
			for (int _i = 0; _i < _requests.length; _i++) {
				_out.writeInt(_requests[_i].length);
				_out.write(_requests[_i]);
				_out.flush();
				// The reply's 4-byte length comes first, then its body.
				byte[] _reply = new byte[_in.readInt()];
				_in.readFully(_reply);
				_replies[_i] = new String(_reply, "ISO-8859-1");
			}
		}
		return _replies;
	}
}
