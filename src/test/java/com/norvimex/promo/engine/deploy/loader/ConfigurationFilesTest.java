package com.norvimex.promo.engine.deploy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.promo.utils.DecimalNumber;

/**
 * Loads conf/def's definitions and session layer as the program does and queries them.
 */
public class ConfigurationFilesTest {

	private static DefinitionsManager definitions = new DefinitionsManager();
	private static SessionLayerManager sessionLayer = new SessionLayerManager();

	@BeforeClass
	public static void load() throws Exception {
		System.setProperty("synthesis.basedir", new File("conf").getCanonicalPath());
		definitions.setPromoEngineDefinitionsFileName("def/PromoEngineDefinitions.xml");
		definitions.setPromoEngineDefinitionsRulesFileName("def/PromoEngineDefinitions-rules.xml");
		definitions.initialize();
		sessionLayer.setSessionLayerFileName("def/SessionLayer.xml");
		sessionLayer.setSessionLayerRulesFileName("def/SessionLayer-rules.xml");
		sessionLayer.initialize();
	}

	@Test
	public void definitionsAnswerByName() throws Exception {
		assertEquals("com.norvimex.promo.engine.conditions.ExistCondition", definitions.getConditionClassName("Exists"));
		assertEquals("com.norvimex.promo.engine.benefits.PercentDiscountBenefit", definitions.getBenefitClassName("PercentDiscountBenefit"));
		assertTrue(definitions.existFunction("OPTION"));
		assertTrue(definitions.existOrderCriteria("cheapest-first"));
		assertFalse(definitions.existOrderCriteria("combo-cheapest-first"));
		assertTrue(definitions.existComboOrderCriteria("combo-cheapest-first"));
		assertEquals("com.norvimex.promo.engine.benefits.MoreExpensiveFirstProrater",
				definitions.getProrationMethodClassName("most-expensive-first"));
	}

	@Test
	public void undefinedNamesAreNotFound() {
		assertNull(definitions.getConditionClassName("NoSuchCondition"));
		assertFalse(definitions.existFunction("NOSUCHFUNCTION"));
		assertEquals("com.norvimex.promo.engine.benefits.DefaultProrater", definitions.getProrationMethodClassName("nosuch"));
	}

	@Test
	public void sessionLayerTypesTheFieldsOfEachElement() throws Exception {
		assertEquals(DecimalNumber.class, sessionLayer.getAttributeClass("item", "xprice"));
		assertEquals(String.class, sessionLayer.getAttributeClass("payment", "plan"));
		assertEquals("com.norvimex.promo.engine.session.ItemSessionHelper", sessionLayer.getSessionLayerCondition()
				.getParameterCollectionField("InputData/ItemVoidMessage@helperClassname"));
		assertEquals("item", sessionLayer.getSessionLayerCondition()
				.getParameterCollectionField("InputData/ItemAddMessage/items@contentType"));
		assertNull(sessionLayer.getSessionLayerCondition().getParameterCollectionField("InputData/NoSuchMessage@helperClassname"));
	}
}
