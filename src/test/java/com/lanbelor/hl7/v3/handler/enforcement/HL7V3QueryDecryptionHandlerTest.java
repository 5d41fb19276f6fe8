package com.lanbelor.hl7.v3.handler.enforcement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class HL7V3QueryDecryptionHandlerTest {

	// The stand-in knows the patient only as 1.2.3.6/abcxxx; decrypt.xml also hides domain 1.2.3.2.
	@Test
	void queriesByTheDecryptedIdAndShowsTheEncryptedOne() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn("example/messages/decrypt-patient.xml");
		try {
			String config = ExampleSupport.config("decrypt.xml", pix, null);
			for (String q : new String[] { "PRPA_IN201309UV02 decrypt-pix-query.xml", "PRPA_IN201305UV02 decrypt-pdq-query.xml" }) {
				// Each entry is "action file" split on its single space, so message file names
				// must not contain spaces.
				String[] a = q.split(" ");
				String out = ExampleSupport.run(config, "urn:hl7-org:v3:" + a[0], "example/messages/" + a[1]).out;
				assertTrue(out.contains("<id extension=\"abc\" root=\"1.2.3.6\"/>") && out.contains("<id extension=\"4714\" root=\"1.2.3.1\"/>"), out);
				assertFalse(out.contains("<id extension=\"abcxxx\"") || out.contains("C-4714"), out);
			}
		} finally {
			pix.stop();
		}
	}

	@Test
	void errorAnswerAndNonQueryAreNotTouched() throws Exception {
		// No patients are loaded, so the PIX query for an unknown id gets an AE answer from the
		// server.
		PixPdqManager pix = ExampleSupport.standIn();
		try {
			String config = ExampleSupport.config("decrypt.xml", pix, null);
			String ae = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201309UV02", "example/messages/pix-query-unknown.xml").out;
			assertTrue(ae.contains("<S:Envelope") && ae.contains("code=\"AE\""), ae);
			// Not forwarded, not rewritten: the filter after it then finds no response.
			String feed = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201301UV02", "example/messages/decrypt-patient.xml").out;
			// The empty patients() list shows the feed never reached the server, and the missing
			// "Encryption" text shows nothing was rewritten.
			assertTrue(pix.patients().isEmpty() && !feed.contains("Encryption"), feed);
		} finally {
			pix.stop();
		}
	}
}
