/*
 * Drives the remote pipes protocol: the request XML, after a 6-digit message id, goes to file S
 * plus the 3-digit terminal, and 8 big-endian bytes (short terminal, short message id, int XML
 * length) go to the shared request pipe. The reply comes as 8 bytes (short code, short message id,
 * int length) on the terminal's own pipe, with the XML in file R plus the terminal after the same
 * 6-digit prefix.
 */
package com.norvimex.promo.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The server started with -comm remotepipes reads each request of a terminal from the shared
 * folder when the terminal's 8 bytes arrive on the request pipe, and answers on the terminal's
 * reply pipe, with the reply in the shared folder.
 */
public class RemotePipeServerCommunicationTest {

	@Test(timeout = 10000)
	public void answersATicketThroughTheSharedFolder() throws Exception {
		byte[][] _requests = Ticket.requests();
		String[] _replies = new String[2];
		for (int _i = 0; _i < _requests.length; _i++) {
			ByteBuffer _reply = send(1, _i + 1, _i + 1, _requests[_i]);
			assertEquals(0, _reply.getShort());
			assertEquals(_i + 1, _reply.getShort());
			byte[] _file = Files.readAllBytes(new File(folder(), "R001").toPath());
			// The reply's length excludes the 6-digit prefix, so a 506-byte file gives 500.
			assertEquals(_file.length - 6, _reply.getInt());
			_replies[_i] = new String(_file, "ISO-8859-1");
			assertEquals(String.format("%06d", _i + 1), _replies[_i].substring(0, 6));
		}
		Ticket.assertReplies(_replies[0], _replies[1]);
	}

	@Test(timeout = 10000)
	public void writesTheReplyInIso88591() throws Exception {
		// U+00D1 is one byte in ISO-8859-1, and the reply file must keep it as that byte.
		byte[] _request = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><message store=\"1\" terminal=\"3\" messageId=\"\u00d1107\""
				+ " dateTime=\"2026-12-17 10:00\" initTrx=\"true\" response=\"true\" status=\"OPEN\"/>").getBytes("ISO-8859-1");
		ByteBuffer _reply = send(3, 9, 9, _request);
		assertEquals(0, _reply.getShort());
		assertEquals(9, _reply.getShort());
		byte[] _file = Files.readAllBytes(new File(folder(), "R003").toPath());
		assertEquals(_file.length - 6, _reply.getInt());
		String _xml = new String(_file, "ISO-8859-1");
		assertTrue(_xml, _xml.contains("messageId=\"\u00d1107\""));
	}

	@Test(timeout = 10000)
	public void answersCode5WhenTheFileHoldsAnotherMessage() throws Exception {
		// The pipe says message 7 but the file holds 8: the reply is code 5 with the pipe's id 7
		// and length 0, and no reply file is written.
		ByteBuffer _reply = send(2, 7, 8, Ticket.requests()[0]);
		assertEquals(5, _reply.getShort());
		assertEquals(7, _reply.getShort());
		assertEquals(0, _reply.getInt());
		assertFalse(new File(folder(), "R002").exists());
	}

	private static File folder() throws Exception {
		return new File(PromoTestServer.configurationFolder(), "remote");
	}

	/**
	 * Writes the request file of the terminal with the file's message id, the 8 bytes with the
	 * pipe's message id, and returns the 8 bytes of the reply.
	 */
	private static ByteBuffer send(int _terminal, int _messageId, int _fileMessageId, byte[] _xml) throws Exception {
		PromoTestServer.start("-mu", "indexLocal", "-sn", "1", "-tn", "1", "-comm", "remotepipes");
		String _node = String.format("%03d", _terminal);
		File _replyPipe = new File(folder(), "promo-response-" + _node);
		if (!_replyPipe.exists()) {
			// The terminal's reply pipe is made with mkfifo when missing, so the test needs that
			// command.
			assertEquals(0, new ProcessBuilder("mkfifo", _replyPipe.getPath()).start().waitFor());
		}
		// The request file is complete and closed before the 8 bytes announce it.
		try (FileOutputStream _file = new FileOutputStream(new File(folder(), "S" + _node))) {
			_file.write(String.format("%06d", _fileMessageId).getBytes("ISO-8859-1"));
			_file.write(_xml);
		}
		try (FileOutputStream _pipe = new FileOutputStream(new File(folder(), "promo-request"))) {
			_pipe.write(ByteBuffer.allocate(8).putShort((short) _terminal).putShort((short) _messageId).putInt(_xml.length).array());
		}
		byte[] _reply = new byte[8];
		// Opening the reply pipe blocks until the server opens it to write.
		try (DataInputStream _in = new DataInputStream(new FileInputStream(_replyPipe))) {
			_in.readFully(_reply);
		}
		return ByteBuffer.wrap(_reply);
	}
}
