package com.norvimex.promo.ops;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;

import org.junit.Test;

/**
 * The facade's ticket path, set in the context as tickets/ beside the configuration folder, goes
 * back to the requests that ask for it with tckpath="Y".
 */
public class TicketPathTest {

	private static final String HEADER = "store=\"1\" terminal=\"1\" dateTime=\"2026-12-17 10:00\" response=\"true\" status=\"OPEN\"";

	@Test
	public void sendsTheTicketPathOnlyWhenAsked() throws Exception {
		String[] _replies = PromoTestServer.send(
				"<message " + HEADER + " messageId=\"1\" initTrx=\"true\" tckpath=\"Y\"/>",
				"<message " + HEADER + " messageId=\"2\" evaluate=\"true\"/>");
		String _path = new File(PromoTestServer.configurationFolder().getParentFile(), "tickets").getPath();
		assertTrue(_replies[0], _replies[0].contains("ticketPath=\"" + _path + "\""));
		assertTrue(_replies[0], _replies[0].contains("ack=\"0\""));
		assertFalse(_replies[1], _replies[1].contains("ticketPath"));
	}
}
