/*
 * Points synthesis.basedir at the canonical conf folder, gives a DefinitionsManager two definition
 * files under def and initializes it once for the class. The test then checks what it returns for
 * names it does not define.
 */
package com.norvimex.promo.engine.deploy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads conf/def's definitions as the program does and queries them.
 */
public class ConfigurationFilesTest {

	private static DefinitionsManager definitions = new DefinitionsManager();

	@BeforeClass
	public static void load() throws Exception {
		System.setProperty("synthesis.basedir", new File("conf").getCanonicalPath());
		definitions.setPromoEngineDefinitionsFileName("def/PromoEngineDefinitions.xml");
		definitions.setPromoEngineDefinitionsRulesFileName("def/PromoEngineDefinitions-rules.xml");
		definitions.initialize();
	}

	@Test
	public void undefinedNamesAreNotFound() {
		assertNull(definitions.getConditionClassName("NoSuchCondition"));
		assertFalse(definitions.existFunction("NOSUCHFUNCTION"));
		// An unknown proration method does not give null, unlike an unknown condition: it falls
		// back to DefaultProrater.
		assertEquals("com.norvimex.promo.engine.benefits.DefaultProrater", definitions.getProrationMethodClassName("nosuch"));
	}
}
