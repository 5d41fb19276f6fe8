/*
 * Sends get_kispid and get_noepid requests through pacs.xml and checks the urn:emds:rfc answers,
 * which the handler builds from PIX queries. The checks cover the status, the status text and the
 * returned id element. The tests also cover invalid requests, an unreachable PIX and an unparsable
 * configuration.
 */
package com.lanbelor.hl7.v3.handler.pacs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.exception.CodeSystemException;
import example.ExampleSupport;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class PacsPIXQueryHandlerTest {

	/**
	 * The action is the bare operation name, and request files are named pacs-<request>.xml.
	 */
	private static String run(String config, String action, String request) throws Exception {
		return ExampleSupport.run(config, action, "example/messages/pacs-" + request + ".xml").out;
	}

	/**
	 * An empty text requires the empty status_text element; any other text only has to begin the
	 * status text. A null result requires that neither id element appears.
	 */
	private static void assertAnswer(String out, String status, String text, String result) {
		assertTrue(out.contains("<tns:status>" + status + "</tns:status>"), out);
		assertTrue(out.contains(text.isEmpty() ? "<tns:status_text/>" : "<tns:status_text>" + text), out);
		if (result != null) assertTrue(out.contains(result), out);
		else assertTrue(!out.contains("<tns:kispid>") && !out.contains("<tns:noepid>"), out);
	}

	@Test
	void getKispidAnswersTheIdInTheHidsDomain() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String out = run(ExampleSupport.config("pacs.xml", pix, null), "get_kispid", "get-kispid");
			assertTrue(out.contains("<tns:mt_rsp_get_kispid xmlns:tns=\"urn:emds:rfc\">"), out);
			assertAnswer(out, "OK", "", "<tns:kispid>C-4711</tns:kispid>");
		} finally {
			pix.stop();
		}
	}

	@Test
	void pixAnswersGiveIdsOrNoEntries() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("pacs.xml", pix, null);
			// hid 202 maps through the domain's key; the reverse query answers the regional id
			assertAnswer(run(config, "get_noepid", "get-noepid"), "OK", "", "<tns:noepid>4711</tns:noepid>");
			assertAnswer(run(config, "get_noepid", "get-noepid-unknown"), "OK", "", "<tns:noepid>201C-9999</tns:noepid>");
			// A 204 from the PIX becomes no_entries_found with the PIX code in the text.
			assertAnswer(run(config, "get_kispid", "get-kispid-unknown"), "no_entries_found", "Antwort von PIX: 204", null);
			assertAnswer(run(config, "get_kispid", "get-kispid-meyer"), "no_entries_found", "No Identifier", null);
		} finally {
			pix.stop();
		}
	}

	@Test
	void badRequestsPixDownAndBadConfig() throws Exception {
		// The server is stopped right after the configuration gets its port. The first three
		// requests fail validation before any PIX call, and the fourth gets communication_error.
		PixPdqManager pix = ExampleSupport.standIn();
		String config = ExampleSupport.config("pacs.xml", pix, null);
		pix.stop();
		assertAnswer(run(config, "get_kispid", "get-kispid-no-noepid"), "wrong_parameters", "No noepid provided", null);
		assertAnswer(run(config, "get_kispid", "get-kispid-no-hid"), "wrong_parameters", "No hid provided", null);
		assertAnswer(run(config, "get_kispid", "get-kispid-hid-999"), "wrong_parameters", "No domain could be found", null);
		assertAnswer(run(config, "get_kispid", "get-kispid"), "communication_error", "Unable to perform the Query", null);
		// An unknown operation is not answered with a status; it fails as an SException.
		assertTrue(run(config, "get_foo", "get-kispid").startsWith("SException V3ProcessingFailed"));
		// Replacing "200, 201" with "200, KIS" makes the configuration unparsable, so run throws
		// before reading any request.
		String bad = ExampleSupport.config("pacs.xml", null, null, "200, 201", "200, KIS");
		assertEquals("Could not parse configuration", assertThrows(CodeSystemException.class, () -> ExampleSupport.run(bad, "get_kispid", "x")).getMessage());
	}
}
