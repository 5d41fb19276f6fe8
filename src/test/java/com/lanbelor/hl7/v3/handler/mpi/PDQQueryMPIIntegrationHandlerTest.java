/*
 * Tests the PDQ handler of pdqmpi.xml, which asks a local PIX first and, when it finds nobody,
 * forwards the query to a second server acting as MPI. The local server holds Mustermann and
 * Musterfrau, and the MPI holds the patient of pdqmpi-mpi-patient.xml. The answer text records
 * each step, including the strategy number chosen from the query, and inOrder checks the order of
 * those steps.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class PDQQueryMPIIntegrationHandlerTest {

	/**
	 * The PDQ SOAP action and the single patient loaded into the MPI server.
	 */
	static final String PDQ = "urn:hl7-org:v3:PRPA_IN201305UV02", MPI_PATIENT = "example/messages/pdqmpi-mpi-patient.xml";

	static PixPdqManager local() throws Exception {
		return ExampleSupport.standIn("example/messages/patient-mustermann.xml", "example/messages/patient-musterfrau.xml");
	}

	static String run(String config, String action, String msg) throws Exception {
		return ExampleSupport.run(config, action, "example/messages/" + msg + ".xml").out;
	}

	/**
	 * Checks that each part's first occurrence comes after the previous part's. Because at starts
	 * at -1, a missing part (-1) also fails. For example, "A","B" passes on "xAyB" (1, then 3) and
	 * fails on "BA".
	 */
	static void inOrder(String out, String... parts) {
		int at = -1;
		for (String p : parts) {
			int i = out.indexOf(p);
			assertTrue(i > at, p + " out of order in " + out);
			at = i;
		}
	}

	@Test
	void mpiAnswersWhenTheLocalPixFindsNobody() throws Exception {
		PixPdqManager local = local(), mpi = ExampleSupport.standIn(MPI_PATIENT);
		try {
			String out = run(ExampleSupport.config("pdqmpi.xml", local, mpi), PDQ, "pdqmpi-mey");
			// Splitting on the tag gives two pieces only when the answer holds exactly one
			// acknowledgement.
			assertTrue(out.contains("Meyerhofer") && out.split("<acknowledgement>").length == 2, out);
			// The expected order is: the AA acknowledgement, the local miss, the forward by
			// strategy 2 to the MPI's own port, and then the patient found there.
			inOrder(out, "<typeCode code=\"AA\"/>", "LOCAL PIX:No patient found",
					"The call was forwarded to the MPI endpoint using strategy # 2 : http://127.0.0.1:" + mpi.port() + "/mpi", "Meyerhofer");
		} finally {
			local.stop();
			mpi.stop();
		}
	}

	@Test
	void strategyIsChosenFromTheQuery() throws Exception {
		PixPdqManager local = local(), mpi = ExampleSupport.standIn(MPI_PATIENT);
		try {
			String config = ExampleSupport.config("pdqmpi.xml", local, mpi);
			String found = run(config, PDQ, "pdq-query-mus");
			// Mustermann is found locally, so the MPI is never mentioned.
			assertTrue(found.contains("Mustermann") && !found.contains("MPI"), found);
			// the community/notification id alone: the name "Meyer" and the 1.2.3.9 id are dropped
			String id = run(config, PDQ, "pdqmpi-id");
			assertTrue(id.contains("strategy # 1 :") && id.contains("Meyerhofer"), id);
			String given = run(config, PDQ, "pdqmpi-given");
			assertTrue(given.contains("strategy # 3 :") && given.contains("Meyerhofer"), given);
			String me = run(config, PDQ, "pdqmpi-me");
			// The "me" query fits no strategy, so nothing is forwarded and no patient is returned.
			assertTrue(me.contains("The call to the MPI can not be performed. NO suitable strategy found."), me);
			assertFalse(me.contains("Meyerhofer") || me.contains("strategy #"), me);
		} finally {
			local.stop();
			mpi.stop();
		}
	}

	@Test
	void mpiFailuresAndOtherChains() throws Exception {
		PixPdqManager local = local(), mpi = ExampleSupport.standIn(MPI_PATIENT), empty = ExampleSupport.standIn();
		try {
			// A PIX query through the same configuration is answered locally and never touches the
			// MPI.
			String pix = run(ExampleSupport.config("pdqmpi.xml", local, mpi), "urn:hl7-org:v3:PRPA_IN201309UV02", "pix-query-4711");
			assertTrue(pix.contains("C-4711") && !pix.contains("MPI"), pix);
			// With pdqmpi-only.xml and no local server, the MPI answers directly and no strategy
			// line is written.
			String only = run(ExampleSupport.config("pdqmpi-only.xml", null, mpi), PDQ, "pdqmpi-mey");
			assertTrue(only.contains("Meyerhofer") && !only.contains("strategy #"), only);
			// An invalid birth date ends the call with an SException instead of an answer.
			String bad = run(ExampleSupport.config("pdqmpi.xml", local, mpi), PDQ, "pdqmpi-badbirth");
			assertTrue(bad.startsWith("SException MPI-INTEGRATION-PDQ-QUERY-INFO"), bad);
			// The empty MPI is reached but finds nobody, and that is reported after the forward
			// line.
			String none = run(ExampleSupport.config("pdqmpi.xml", local, empty), PDQ, "pdqmpi-mey");
			inOrder(none, "LOCAL PIX:No patient found", "strategy # 2 :", "MPI:No patient found");
			// Stopping the empty server before the next run leaves its port unreachable, so the
			// forward itself fails. The finally block calls stop on it again.
			empty.stop();
			String down = run(ExampleSupport.config("pdqmpi.xml", local, empty), PDQ, "pdqmpi-mey");
			assertTrue(down.contains("The call to the MPI endpoint didn't succeed: ") && !down.contains("Meyerhofer"), down);
		} finally {
			local.stop();
			mpi.stop();
			empty.stop();
		}
	}
}
