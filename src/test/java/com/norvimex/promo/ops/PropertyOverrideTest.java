package com.norvimex.promo.ops;

import static org.junit.Assert.assertTrue;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * A line of promo-override.properties overrides a bean property of the contexts: with the schema
 * validation turned off there, a request that breaks the schema is no longer rejected.
 */
public class PropertyOverrideTest {

	@Test
	public void appliesTheOverriddenProperty() throws Exception {
		Files.copy(new File("src/test/resources/ops/no-validation-override.properties").toPath(),
				new File(PromoTestServer.configurationFolder(), "promo-override.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		PromoTestServer.start();
		String _reply = PromoTestServer.send(
				"<message store=\"1\" terminal=\"1\" messageId=\"1\" dateTime=\"2026-12-17 10:00\" initTrx=\"true\" response=\"true\" status=\"OPEN\" unknown=\"x\"/>")[0];
		assertTrue(_reply, _reply.contains("ack=\"0\""));
	}
}
