/*
 * Runs the trigger configurations through ExampleSupport against PixPdqManager instances and
 * checks the printed output. The tests cover ids added after a single PDQ match, the exact errors
 * for a PDQ result that is not one patient with a source id or for an unsupported action, a PIX
 * error answer returned as the response, and load failures for incomplete configurations. Each
 * test stops the managers it started in a finally block.
 */
package com.lanbelor.hl7.v3.handler;

import static example.ExampleSupport.config;
import static example.ExampleSupport.run;
import static example.ExampleSupport.standIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.exception.CodeSystemException;
import example.ExampleSupport;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class PIXQueryTriggerHandlerTest {
	static final String PDQ = "urn:hl7-org:v3:PRPA_IN201305UV02", MSG = "example/messages/";

	/**
	 * Counts matches of part by splitting with limit -1, which keeps trailing empty strings: "a X
	 * b X" split on X gives three pieces, so the count is 2. Without -1 the trailing empty piece
	 * is dropped and a match at the very end is lost. part is used as a regular expression.
	 */
	static int count(String s, String part) {
		return s.split(part, -1).length - 1;
	}

	@Test
	void addsThePixIdsToTheOnePatientFound() throws Exception {
		PixPdqManager local = standIn(ExampleSupport.PATIENTS), mpi = standIn(MSG + "patient-mustermann.xml");
		try {
			String all = run(config("trigger.xml", local, null), PDQ, MSG + "trigger-pdq-mustermann.xml").out;
			assertTrue(all.contains("PRPA_IN201306UV02"), all);
			// Without an MPI, the local id, the community id and X-1 must each occur exactly twice
			// in the output.
			for (String id : new String[] { "\"4711\"", "\"C-4711\"", "\"X-1\"" }) assertEquals(2, count(all, id), all);
			String returned = run(config("trigger-mpi.xml", local, mpi), PDQ, MSG + "trigger-pdq-mustermann.xml").out;
			// With the MPI configuration, the community id still occurs twice but X-1 only once.
			assertEquals(2, count(returned, "\"C-4711\""), returned);
			assertEquals(1, count(returned, "\"X-1\""), returned);
		} finally {
			local.stop();
			mpi.stop();
		}
	}

	@Test
	void anythingButOnePatientWithASourceIdFails() throws Exception {
		PixPdqManager local = standIn(ExampleSupport.PATIENTS);
		try {
			// The prefix has the form ChainRunner.run prints for an SException; trim drops the
			// line end.
			String config = config("trigger.xml", local, null), fail = "SException V3ProcessingFailed (HL7 V3 processing failed): ";
			assertEquals(fail + "At Least ONE Patient needs to be returned by the PDS to Perform the PIX Query.", run(config, PDQ, MSG + "trigger-pdq-nobody.xml").out.trim());
			assertEquals(fail + "ONLY ONE Patient needs to be returned by the PDS to Perform the PIX Query.", run(config, PDQ, MSG + "pdq-query-mus.xml").out.trim());
			assertEquals(fail + "NO Patient Identifier found to Performk the PIX Query.", run(config, PDQ, MSG + "trigger-pdq-meyer.xml").out.trim());
			// An action the handler does not support fails the same way, with a message that names
			// the action.
			assertEquals(fail + "urn:hl7-org:v3:PRPA_IN201309UV02 is not supported!",
					run(config, "urn:hl7-org:v3:PRPA_IN201309UV02", MSG + "pix-query-4711.xml").out.trim());
		} finally {
			local.stop();
		}
	}

	@Test
	void pixErrorAnswerEndsTheChainAsTheResponse() throws Exception {
		PixPdqManager local = standIn(ExampleSupport.PATIENTS), mpi = standIn(MSG + "patient-mustermann.xml");
		try {
			String out = run(config("trigger-mpi.xml", local, mpi), PDQ, MSG + "trigger-pdq-meyer.xml").out;
			// The PIX error reply, with acknowledgement AE and detail code 204, must be what the
			// chain prints as its response.
			assertTrue(out.contains("PRPA_IN201310UV02") && out.contains("code=\"AE\"") && out.contains("code=\"204\""), out);
		} finally {
			local.stop();
			mpi.stop();
		}
	}

	@Test
	void loadFailsWithoutPixClientOrSourceDomains() throws Exception {
		// These configurations are built with extra pairs for config. Loading must fail with the
		// CodeSystemException message shown, which run passes on to the caller.
		String noPix = config("trigger.xml", null, null, "susi.hl7.client.PixV3ClientResource", "susi.core.resource.WsEndpoint");
		assertEquals("A PIX Client is Required", assertThrows(CodeSystemException.class, () -> run(noPix, PDQ, MSG + "trigger-pdq-meyer.xml")).getMessage());
		String noSource = config("trigger.xml", null, null, "sourceDomains", "otherDomains");
		assertEquals("Unable to read source Domains List", assertThrows(CodeSystemException.class, () -> run(noSource, PDQ, MSG + "trigger-pdq-meyer.xml")).getMessage());
	}
}
