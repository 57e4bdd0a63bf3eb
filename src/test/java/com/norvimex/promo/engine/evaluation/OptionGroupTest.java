package com.norvimex.promo.engine.evaluation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A request with evaluateOptionGroup gets the option groups of map 202 (PCT10 or PCT20 for the
 * items of department 10); an item-change picks an option for an item, and the next evaluation
 * applies it.
 */
public class OptionGroupTest {

	private static final String HEADER = "store=\"1\" terminal=\"1\" dateTime=\"2000-06-01 10:00\" mapVersion=\"202\" response=\"true\" status=\"OPEN\"";

	private static boolean has(String _reply, String _regex) {
		return Pattern.compile(_regex).matcher(_reply).find();
	}

	@Test
	public void offersTheOptionsAndAppliesThePickedOne() throws Exception {
		String[] _replies = PromoTestServer.send(
				"<message " + HEADER + " messageId=\"1\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/></message>",
				"<message " + HEADER + " messageId=\"2\" evaluate=\"true\" evaluateOptionGroup=\"true\"/>",
				"<message " + HEADER + " messageId=\"3\" evaluate=\"true\" evaluateOptionGroup=\"true\">"
						+ "<item-change seq=\"1\" optionGroup=\"1\" option=\"2\"/></message>",
				"<message " + HEADER + " messageId=\"4\" evaluate=\"true\" evaluateOptionGroup=\"true\"><item-void seq=\"1\"/></message>");

		// Nothing is picked yet: nothing applies, both options are offered for item 1.
		assertFalse(_replies[1], _replies[1].contains("<optional>"));
		assertTrue(_replies[1], has(_replies[1], "<optionGroup id=\"1\">\\s*<option id=\"1\">\\s*<promo item-seq=\"1\" id=\"promotion-PCT10\">"));
		assertTrue(_replies[1], has(_replies[1], "<option id=\"2\">\\s*<promo item-seq=\"1\" id=\"promotion-PCT20\">"));

		// Option 2 picked for item 1: PCT20 applies to it.
		assertTrue(_replies[2], _replies[2].contains("ack=\"0\""));
		assertTrue(_replies[2], has(_replies[2], "<optional>\\s*<promo code=\"P20\" nro=\"2\" id=\"PCT20\">"));
		assertTrue(_replies[2], _replies[2].contains("value=\"4.00\" seq=\"1\""));
		assertFalse(_replies[2], _replies[2].contains("id=\"PCT10\""));

		// With item 1 voided no option is left, and the earlier option groups are not repeated.
		assertTrue(_replies[3], _replies[3].contains("ack=\"0\""));
		assertFalse(_replies[3], _replies[3].contains("optionGroup"));
	}
}
