/*
 * Runs the forward.xml example configuration through ExampleSupport against a PixPdqManager
 * started in each test. The first test loads the patient feeds and sends a demographic query and a
 * PIX query for an unknown id. The second stops the manager before the run and expects the printed
 * output to report an SException.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class ChainRunnerTest {

	@Test
	void forwardsQueriesToThePixPdqManager() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("forward.xml", pix, null);
			String pdq = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201305UV02", "example/messages/pdq-query-mus.xml").out;
			assertTrue(pdq.contains("Mustermann") && pdq.contains("Musterfrau"), pdq);
			// Meyer is fed as well, so her absence shows that the query filters the patients
			// rather than returning all of them.
			assertFalse(pdq.contains("Meyer"), pdq);
			String unknown = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-unknown.xml").out;
			assertTrue(unknown.contains("code=\"AE\"") && unknown.contains("code=\"204\""), unknown);
		} finally {
			pix.stop();
		}
	}

	@Test
	void forwardFailureIsAnSException() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn();
		String config = ExampleSupport.config("forward.xml", pix, null);
		pix.stop();
		String out = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-4711.xml").out;
		assertTrue(out.startsWith("SException V3ProcessingFailed"), out);
	}
}
