package com.norvimex.promo.engine.elementsets;

import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.ITEMS;
import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.evaluate;
import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.seqs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The lists of a map (test map 154) give each item line the codes of the lists its code is in, and
 * a set takes the lines of a list through that attribute.
 */
public class ListsTest {

	@Test
	public void aSetTakesTheItemsOfAList() throws Exception {
		String _reply = evaluate(154, ITEMS);
		assertTrue(_reply, _reply.contains("<promo code=\"P154\" nro=\"1\" id=\"SEASON\">"));
		assertEquals(_reply, "1 3", seqs(_reply, "item"));
	}

	@Test
	public void theListsOfOneMapAreNotThoseOfAnother() throws Exception {
		evaluate(154, ITEMS);
		// Map 140 (no lists) is read again for this request: its lines need no code.
		String _reply = evaluate(140, "<item-add seq=\"1\" xprice=\"20.00\"/>");
		assertEquals(_reply, "1", seqs(_reply, "item"));
	}
}
