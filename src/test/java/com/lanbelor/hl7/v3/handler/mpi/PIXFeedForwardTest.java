/*
 * Sends PIX feed messages (insert 201301, update 201302, delete 201303, merge 201304) through
 * pixfeed.xml to an MPI server, then compares the patients it holds. mpi.patients() gives each
 * patient as a list of "root^extension" ids. Failing feeds must give AE acknowledgements and store
 * nothing.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class PIXFeedForwardTest {

	/**
	 * A is the action prefix that run completes with the interaction number, and M is the message
	 * directory.
	 */
	static final String A = "urn:hl7-org:v3:PRPA_IN", M = "example/messages/";

	/**
	 * Builds a fresh configuration for each call, with no local PIX and mpi as the forward target.
	 */
	static String run(PixPdqManager mpi, String action, String request) throws Exception {
		return ExampleSupport.run(ExampleSupport.config("pixfeed.xml", null, mpi), A + action, M + request).out;
	}

	@Test
	void insertReachesTheMpiAsRecordAdded() throws Exception {
		PixPdqManager mpi = ExampleSupport.standIn();
		try {
			String out = run(mpi, "201301UV02", "pixfeed-insert.xml");
			assertTrue(out.contains("code=\"AA\""), out);
			// One insert leaves exactly one patient holding all three ids of the message.
			assertEquals(List.of(List.of("1.2.3.1^4711", "1.2.3.3^N-4711", "1.2.3.4^1237010180")), mpi.patients());
		} finally {
			mpi.stop();
		}
	}

	@Test
	void updatesAreRevisedOrMergedIntoTheKnownPatientAndDeletesMerged() throws Exception {
		PixPdqManager mpi = ExampleSupport.standIn(M + "pixfeed-insert.xml", M + "patient-musterfrau.xml");
		try {
			assertTrue(run(mpi, "201302UV02", "pixfeed-update.xml").contains("code=\"AA\""));
			assertEquals(List.of("1.2.3.1^4711", "1.2.3.3^N-4711"), mpi.patients().get(0));
			assertTrue(run(mpi, "201302UV02", "pixfeed-unlinked.xml").contains("code=\"AA\""));
			assertTrue(run(mpi, "201303UV02", "pixfeed-delete.xml").contains("code=\"AA\""));
			assertEquals(List.of(List.of("1.2.3.1^DELETED", "1.2.3.1^4711", "1.2.3.3^N-4711", "1.2.3.1^4712", "1.2.3.2^C-4712")), mpi.patients());
		} finally {
			mpi.stop();
		}
	}

	@Test
	void mergeReachesTheMpiAsDuplicatesResolved() throws Exception {
		PixPdqManager mpi = ExampleSupport.standIn(M + "pixfeed-insert.xml", M + "patient-musterfrau.xml");
		try {
			assertTrue(run(mpi, "201304UV02", "pixfeed-merge.xml").contains("code=\"AA\""));
			// The merge folds the Musterfrau ids and X-1 into the inserted patient, leaving one
			// patient.
			assertEquals(List.of(List.of("1.2.3.1^4711", "1.2.3.3^N-4711", "1.2.3.4^1237010180", "1.2.3.9^X-1", "1.2.3.1^4712", "1.2.3.2^C-4712")), mpi.patients());
		} finally {
			mpi.stop();
		}
	}

	@Test
	void failuresAreErrorAcksAndOtherDevicesPassUntouched() throws Exception {
		PixPdqManager mpi = ExampleSupport.standIn();
		try {
			// Each case is an action, a message and the text the AE acknowledgement must contain.
			String[][] cases = { { "201301UV02", "pixfeed-insert-unlinked.xml", "doesn't contain the required attributes" },
					{ "201301UV02", "pixfeed-two-regional.xml", "more than 1 Regional identifier" },
					{ "201301UV02", "pixfeed-bad-ssn.xml", "The SSN doesn't have the appropriate Format" } };
			for (String[] c : cases) {
				// Removing whitespace between tags lets the receiver/sender checks match however
				// the answer is indented.
				String out = run(mpi, c[0], c[1]).replaceAll(">\\s+<", "><");
				assertTrue(out.contains("code=\"AE\"") && out.contains(c[2]), out);
				assertTrue(out.contains("<receiver typeCode=\"RCV\"><device classCode=\"DEV\" determinerCode=\"INSTANCE\"><id root=\"1.2.3.200\"/>")
						&& out.contains("<sender typeCode=\"SND\"><device classCode=\"DEV\" determinerCode=\"INSTANCE\"><id root=\"1.2.3.101\"/>"), out);
			}
			// patient-mustermann.xml is not handled by this chain, so no SOAP answer comes back,
			// and none of the failures stored a patient.
			assertEquals("(no SOAP response)", run(mpi, "201301UV02", "patient-mustermann.xml").trim());
			assertEquals(List.of(), mpi.patients());
		} finally {
			mpi.stop();
		}
	}
}
