/*
 * Runs SOAP requests through the filter chain configured by idfilter.xml with ExampleSupport.run
 * and checks the text of each answer against the ids the filters should keep or drop. Each test
 * starts a PIX/PDQ server seeded with ExampleSupport.PATIENTS and stops it in finally, so a failed
 * assertion still frees its port. Configuration variants come from the extra arguments of
 * ExampleSupport.config, given as pairs of old and new text.
 */
package com.lanbelor.hl7.v3.handler.enforcement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.exception.CodeSystemException;
import example.ExampleSupport;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class HL7V3IdentifierFilterHandlerTest {

	// idfilter.xml: domain 1.2.3.1 passes (request filter), 1.2.3.2 fails (response filter), 1.2.3.9 has no filter.
	@Test
	void dropsTheIdsOfDomainsWhoseFilterFails() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("idfilter.xml", pix, null);
			// Each pair is a SOAP action and a message file, so the same expectations hold for a
			// PDQ query, a PIX query and a cross-gateway patient discovery.
			for (String[] q : new String[][] { { "urn:hl7-org:v3:PRPA_IN201305UV02", "pdq-query-mus.xml" },
					{ "urn:hl7-org:v3:PRPA_IN201309UV02", "pix-query-4711.xml" },
					{ "urn:hl7-org:v3:PRPA_IN201305UV02:CrossGatewayPatientDiscovery", "pdq-query-mus.xml" } }) {
				String out = ExampleSupport.run(config, q[0], "example/messages/" + q[1]).out;
				assertTrue(out.contains("extension=\"4711\"") && out.contains("extension=\"X-1\""), out);
				assertFalse(out.contains("C-47"), out);
				// The id 4712 must appear exactly when the message is a PDQ query; for the PIX
				// query by 4711 it must not.
				assertEquals(q[1].startsWith("pdq"), out.contains("extension=\"4712\""), out);
			}
		} finally {
			pix.stop();
		}
	}

	// The stand-in's own envelope (prefix S) shows a response passed on as received.
	@Test
	void unsuccessfulAndNonQueryPassUnchangedDomainAttributeAndValidatorRequired() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("idfilter.xml", pix, null);
			// An AE answer and a feed both come back in the server's own S:Envelope, which shows
			// they passed without rewriting.
			String ae = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-unknown.xml").out;
			assertTrue(ae.contains("<S:Envelope") && ae.contains("code=\"AE\""), ae);
			String feed = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201301UV02", "example/messages/patient-meyer.xml").out;
			assertTrue(feed.contains("<S:Envelope") && feed.contains("code=\"AA\""), feed);
			String attr = ExampleSupport.config("idfilter.xml", pix, null, "key=\"community\"", "key=\"community\" domain=\"1.2.3.2\"",
					" class=\"com.lanbelor.susi.core.resource.domain.SusiDomain\">", ">");
			String pixOut = ExampleSupport.run(attr, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-4711.xml").out;
			assertTrue(pixOut.contains("X-1") && !pixOut.contains("C-4711"), pixOut);
			// Without the class attribute the check has no value validator, so running fails with
			// this configuration error instead of an answer.
			String bad = ExampleSupport.config("idfilter.xml", pix, null, "<check class=\"com.lanbelor.hl7.v3.resolver.XPathSoapFilter\" xpath", "<check xpath");
			CodeSystemException e = assertThrows(CodeSystemException.class, () -> ExampleSupport.run(bad, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-4711.xml"));
			assertEquals("A Value Value Validator is Required", e.getMessage());
		} finally {
			pix.stop();
		}
	}
}
