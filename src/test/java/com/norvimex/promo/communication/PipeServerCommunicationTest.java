package com.norvimex.promo.communication;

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
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-comm", "pipes");
		File _pipes = new File(PromoTestServer.configurationFolder(), "pipes");
		byte[][] _requests = Ticket.requests();
		String[] _replies = new String[2];
		try (DataOutputStream _out = new DataOutputStream(new FileOutputStream(new File(_pipes, "promo-request")));
				DataInputStream _in = new DataInputStream(new FileInputStream(new File(_pipes, "promo-response")))) {
			for (int _i = 0; _i < _requests.length; _i++) {
				_out.writeInt(_requests[_i].length);
				_out.write(_requests[_i]);
				_out.flush();
				byte[] _reply = new byte[_in.readInt()];
				_in.readFully(_reply);
				_replies[_i] = new String(_reply, "ISO-8859-1");
			}
		}
		Ticket.assertReplies(_replies[0], _replies[1]);
	}
}
