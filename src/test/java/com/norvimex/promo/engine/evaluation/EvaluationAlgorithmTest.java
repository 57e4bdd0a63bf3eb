package com.norvimex.promo.engine.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The functions of a map's evaluation algorithm choose among promotions that compete for one
 * ticket. Map 201 has one step for each function, run only for the request status that names it.
 */
public class EvaluationAlgorithmTest {

	/** Item 1 is of department 10, item 2 of department 20. */
	private static final String ITEMS = "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
			+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/>";

	/**
	 * Sends the ticket with the given status and returns, for each optional of the reply, its
	 * promotions with the seqs they apply to, e.g. "PCT10@1 AMT1@2 | PCT20@1".
	 */
	private static String chosen(String _status) throws Exception {
		String _reply = PromoTestServer.send("<message store=\"1\" terminal=\"1\" messageId=\"1\" dateTime=\"2000-06-01 10:00\""
				+ " mapVersion=\"201\" initTrx=\"true\" evaluate=\"true\" response=\"true\" status=\"" + _status + "\">" + ITEMS + "</message>")[0];
		assertTrue(_reply, _reply.contains("ack=\"0\""));
		List<String> _optionals = new ArrayList<String>();
		Matcher _optional = Pattern.compile("<optional>(.*?)</optional>", Pattern.DOTALL).matcher(_reply);
		while (_optional.find()) {
			List<String> _promos = new ArrayList<String>();
			Matcher _promo = Pattern.compile("<promo [^>]*id=\"([^\"]*)\">(.*?)</promo>", Pattern.DOTALL).matcher(_optional.group(1));
			while (_promo.find()) {
				StringBuilder _applied = new StringBuilder(_promo.group(1));
				Matcher _apply = Pattern.compile("<apply>(.*?)</apply>", Pattern.DOTALL).matcher(_promo.group(2));
				while (_apply.find()) {
					Matcher _seq = Pattern.compile("<item [^>]*seq=\"(\\d+)\"").matcher(_apply.group(1));
					while (_seq.find()) {
						_applied.append('@').append(_seq.group(1));
					}
				}
				_promos.add(_applied.toString());
			}
			_optionals.add(String.join(" ", _promos));
		}
		return String.join(" | ", _optionals);
	}

	@Test
	public void maxDiscountChoosesTheLargestDiscount() throws Exception {
		assertEquals("PCT20@1", chosen("MAXDISCOUNT"));
	}

	@Test
	public void maxDiscountKeepsTheFirstOfEqualDiscounts() throws Exception {
		assertEquals("OTHER20@1", chosen("TIE"));
	}

	@Test
	public void minDiscountChoosesTheSmallestDiscount() throws Exception {
		assertEquals("PCT10@1", chosen("MINDISCOUNT"));
	}

	@Test
	public void maxPointsChoosesTheMostPoints() throws Exception {
		assertEquals("PTS30@1", chosen("MAXPOINTS"));
	}

	@Test
	public void minPointsChoosesTheFewestPoints() throws Exception {
		assertEquals("PTS10@1", chosen("MINPOINTS"));
	}

	/** The steps after it, which this status skips, keep both optionals. */
	@Test
	public void optionGivesEachChildAsAnOptional() throws Exception {
		assertEquals("PCT10@1 | PCT20@1", chosen("OPTION"));
	}

	@Test
	public void allGrantsEveryChildThatApplies() throws Exception {
		assertEquals("PCT10@1 AMT1@2", chosen("ALL"));
	}

	@Test
	public void consumeLeavesToLaterChildrenOnlyWhatEarlierOnesDidNotConsume() throws Exception {
		assertEquals("PCT10@1 AMT1@2", chosen("CONSUME"));
	}

	@Test
	public void excludeGrantsOnlyTheFirstChildThatApplies() throws Exception {
		assertEquals("PCT10@1", chosen("EXCLUDE"));
	}

	@Test
	public void ifGrantsItsLastChildOnTheItemsThatItsConditionPromotionBenefited() throws Exception {
		assertEquals("PCT10@1 PTSANY@1", chosen("IF"));
	}

	@Test
	public void ifNotGrantsItsLastChildOnTheItemsThatItsConditionPromotionDidNotBenefit() throws Exception {
		assertEquals("PCT10@1 PTSANY@2", chosen("IFNOT"));
	}

	@Test
	public void ifWhoseConditionPromotionBenefitedNothingGrantsNothing() throws Exception {
		assertEquals("PCT10@1", chosen("IFFAILS"));
	}

	@Test
	public void noStepRunsForAStatusThatNoneNames() throws Exception {
		assertEquals("", chosen("CLOSED"));
	}
}
