/*
 * Frames both requests as a 4-byte length plus body and splits the bytes so that no write matches
 * a message boundary.
 */
package com.norvimex.promo.communication;

import com.norvimex.promo.PromoTestServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

/**
 * The server started with -comm nio answers the ticket over TCP, though its bytes arrive in
 * pieces that do not match the messages.
 */
public class NioServerCommunicationTest {

	@Test(timeout = 10000)
	public void answersATicketWhoseMessagesArriveSplitAndJoined() throws Exception {
		// start acts only on the first call in the run, so these arguments take effect only if no
		// earlier test started the server.
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-comm", "nio");
		byte[][] _requests = Ticket.requests();
		ByteArrayOutputStream _frames = new ByteArrayOutputStream();
		DataOutputStream _framer = new DataOutputStream(_frames);
		for (int _i = 0; _i < _requests.length; _i++) {
			_framer.writeInt(_requests[_i].length);
			_framer.write(_requests[_i]);
		}
		byte[] _bytes = _frames.toByteArray();
		try (Socket _socket = new Socket("localhost", PromoTestServer.port())) {
			OutputStream _out = _socket.getOutputStream();
			// The first 10 bytes hold the first length and up to 6 bytes of its body; the second
			// write holds the rest of it joined with the whole second frame.
			_out.write(_bytes, 0, 10);
			_out.flush();
			Thread.sleep(100);
			_out.write(_bytes, 10, _bytes.length - 10);
			_out.flush();
			DataInputStream _in = new DataInputStream(_socket.getInputStream());
			String[] _replies = new String[2];
			for (int _i = 0; _i < _replies.length; _i++) {
				byte[] _reply = new byte[_in.readInt()];
				_in.readFully(_reply);
				_replies[_i] = new String(_reply, "ISO-8859-1");
			}
			Ticket.assertReplies(_replies[0], _replies[1]);
		}
	}
}
