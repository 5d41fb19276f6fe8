package com.lanbelor.hl7.v3.handler.mpi.pun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class PatientUpdateNotificationProcessorHandlerTest {
	static final String UPDATE = "urn:hl7-org:v3:PRPA_IN201302UV02";

	/** The bPK ids (1.2.3.5) of every patient in the stand-in, as "root^extension". */
	static List<String> bpks(PixPdqManager pix) {
		// Flattens all patients' ids, in patient order, and keeps those of domain 1.2.3.5.
		return pix.patients().stream().flatMap(List::stream).filter(i -> i.startsWith("1.2.3.5^")).collect(Collectors.toList());
	}

	static String run(String config, String action, String msg) throws Exception {
		return ExampleSupport.run(config, action, "example/messages/" + msg).out;
	}

	@Test
	void appliesBpkNotificationsToThePix() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("pun-processor.xml", pix, null);
			String ack = run(config, UPDATE, "pun-bpk-add.xml");
			// The acknowledgement is an MCCI_IN000002UV01 with AA that refers to the
			// notification's id.
			assertTrue(ack.contains("MCCI_IN000002UV01") && ack.contains("code=\"AA\"") && ack.contains("1.2.3.200.77.1.1.0"), ack);
			// The added id lands on the patient that holds the community id C-4711.
			assertTrue(pix.patients().stream().anyMatch(p -> p.containsAll(List.of("1.2.3.2^C-4711", "1.2.3.5^BPK-1"))), "" + pix.patients());
			assertEquals(List.of("1.2.3.5^BPK-1"), bpks(pix));
			run(config, UPDATE, "pun-bpk-remove.xml"); // BPK-2: not held, so nothing is removed
			assertEquals(List.of("1.2.3.5^BPK-1"), bpks(pix));
			run(config, UPDATE, "pun-bpk-change.xml");
			// A change replaces the held BPK-1 with BPK-2 rather than adding a second id.
			assertEquals(List.of("1.2.3.5^BPK-2"), bpks(pix));
			// Now that BPK-2 is held, the same remove message takes it away.
			assertTrue(run(config, UPDATE, "pun-bpk-remove.xml").contains("code=\"AA\""));
			assertEquals(List.of(), bpks(pix));
		} finally {
			pix.stop();
		}
	}

	@Test
	void badNotificationsFailWithTheirCause() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("pun-processor.xml", pix, null), failed = "SException MPI_PUN_PROCESSING_FAILED (Notification Processing Failed): ";
			// An insert action is rejected even with a valid body; each answer is the prefix
			// followed by the cause.
			assertEquals(failed + "Unsupported Action: PATIENT_INSERT", run(config, "urn:hl7-org:v3:PRPA_IN201301UV02", "pun-bpk-add.xml").trim());
			assertEquals(failed + "No Identifier found in Domain: 1.2.3.2", run(config, UPDATE, "pun-no-community.xml").trim());
			assertEquals(failed + "More than one Identifier found in Domain: 1.2.3.5", run(config, UPDATE, "pun-two-bpk.xml").trim());
			assertEquals(failed + "Unsupported Reason Code: bpk_unbekannt", run(config, UPDATE, "pun-short-root.xml").trim());
			// None of the failing messages added an id.
			assertEquals(List.of(), bpks(pix));
		} finally {
			pix.stop();
		}
	}
}
