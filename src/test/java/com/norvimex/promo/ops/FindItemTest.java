/*
 * Sends FINDITEM requests. The first test evaluates two items and checks that each gets its own
 * optional, discounted on its own amount. The second uses a raw socket to send a FINDITEM request
 * with no item and then an OPEN request, and checks that the first reply read belongs to the
 * second request.
 */
package com.norvimex.promo.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

/**
 * A request with status FINDITEM is processed item by item: each item is evaluated on its own and
 * the reply gathers the benefits of all of them.
 */
public class FindItemTest {

	private static final String HEADER = "store=\"1\" dateTime=\"2026-12-17 10:00\" response=\"true\"";

	@Test
	public void evaluatesEachItemOnItsOwn() throws Exception {
		String _reply = PromoTestServer.send(
				"<message " + HEADER + " terminal=\"1\" messageId=\"1\" status=\"FINDITEM\" initTrx=\"true\" evaluate=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" level1=\"10\" xprice=\"5.00\"/></message>")[0];
		assertTrue(_reply, _reply.contains("ack=\"0\""));
		// The limit -1 keeps trailing empty pieces, so the piece count less one is the number of
		// optional tags: one for each item.
		assertEquals(_reply, 2, _reply.split("<optional>", -1).length - 1);
		assertTrue(_reply, _reply.contains("baseAmount=\"20.00\""));
		// 2.00 is 10 % of the base 20.00 of item 1, and 0.50 is 10 % of the 5.00 of item 2.
		assertTrue(_reply, _reply.contains("<item xprice=\"20.00\" qty=\"2.000\" magnitude=\"0.000\" value=\"2.00\" seq=\"1\"/>"));
		assertTrue(_reply, _reply.contains("baseAmount=\"5.00\""));
		assertTrue(_reply, _reply.contains("<item xprice=\"5.00\" qty=\"1.000\" magnitude=\"0.000\" value=\"0.50\" seq=\"2\"/>"));
	}

	@Test
	public void freesTheSessionOfAFindItemWithNoItem() throws Exception {
		PromoTestServer.start();
		try (Socket _socket = new Socket("localhost", PromoTestServer.port())) {
			// A missing reply fails the read after 5 seconds instead of blocking the test.
			_socket.setSoTimeout(5000);
			DataOutputStream _out = new DataOutputStream(_socket.getOutputStream());
			// the FINDITEM request with no item gets no reply; the next one on this connection does
			String[] _requests = {
					"<message " + HEADER + " terminal=\"3\" messageId=\"1\" status=\"FINDITEM\" initTrx=\"true\"><item-void seq=\"1\"/></message>",
					"<message " + HEADER + " terminal=\"3\" messageId=\"2\" status=\"OPEN\" initTrx=\"true\"/>"};
			for (String _request : _requests) {
				// Each request goes as a 4-byte big-endian length followed by its ISO-8859-1
				// bytes; both requests are written before any reply is read.
				byte[] _bytes = _request.getBytes("ISO-8859-1");
				_out.writeInt(_bytes.length);
				_out.write(_bytes);
			}
			DataInputStream _in = new DataInputStream(_socket.getInputStream());
			// Only one reply is read, and since the FINDITEM request gets none, it must carry
			// messageId 2.
			byte[] _reply = new byte[_in.readInt()];
			_in.readFully(_reply);
			String _text = new String(_reply, "ISO-8859-1");
			assertTrue(_text, _text.contains("messageId=\"2\""));
			assertTrue(_text, _text.contains("ack=\"0\""));
		}
	}
}
