/*
 * Evaluates one fixed five-line ticket against maps 150 to 153 through SimpleSetsTest.evaluate.
 * seqs then compares the order of the item lines that each reply discounts.
 */
package com.norvimex.promo.engine.elementsets;

import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.evaluate;
import static com.norvimex.promo.engine.elementsets.SimpleSetsTest.seqs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Union, intersection, difference and inequivalence sets of items (test maps 150-153), each giving
 * 10 % off the items it takes.
 */
public class CompositeSetsTest {

	private static final String ITEMS = "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" unitprice=\"10.00\" qty=\"2\"/>"
			+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/>"
			+ "<item-add seq=\"3\" code=\"C\" level1=\"30\" xprice=\"10.00\"/>"
			+ "<item-add seq=\"4\" code=\"A\" level1=\"10\" xprice=\"8.00\"/>"
			+ "<item-add seq=\"5\" code=\"D\" level1=\"10\" xprice=\"30.00\" unitprice=\"10.00\" qty=\"3\"/>";

	@Test
	public void unionTakesEachItemOfItsSetsOnce() throws Exception {
		String _reply = evaluate(150, ITEMS);
		// 63.00 is the sum of the four lines taken: 20.00 + 8.00 + 30.00 + 5.00; seq 3 is in none
		// of the union's sets.
		assertEquals(_reply, "1 4 5 2", seqs(_reply, "item"));
		assertTrue(_reply, _reply.contains("baseAmount=\"63.00\""));
	}

	@Test
	public void intersectionTakesTheItemsOfEverySet() throws Exception {
		assertEquals("1 5", seqs(evaluate(151, ITEMS), "item"));
	}

	@Test
	public void differenceTakesTheItemsOfTheFirstSetOnly() throws Exception {
		assertEquals("5", seqs(evaluate(152, ITEMS), "item"));
	}

	@Test
	public void inequivalenceTakesOneUnitOfEachCodeCheapestFirst() throws Exception {
		String _reply = evaluate(153, ITEMS);
		// Code A's cheapest unit is seq 4 at 8.00, below seq 1's unit of 10.00; D gives one unit
		// of 10.00, reported as qty 1 with 1.00 off.
		assertEquals(_reply, "4 5", seqs(_reply, "item"));
		assertTrue(_reply, _reply.contains("<item xprice=\"10.00\" qty=\"1.000\" magnitude=\"0.000\" value=\"1.00\" seq=\"5\"/>"));
	}
}
