/*
 * Sends notifications through pun-recipient.xml, which queues them as PFW rows in an H2 file
 * database instead of applying them, and reads the rows back. Each test uses a new temporary
 * directory, so the table starts empty. Rows of one transaction stay inactive until its last
 * notification arrives. Rejected notifications add no row.
 */
package com.lanbelor.hl7.v3.handler.mpi.pun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PatientUpdateNotificationRecipientHandlerTest {
	static final String UPDATE = "urn:hl7-org:v3:PRPA_IN201302UV02";

	/** Each PFW row as "act|st|group|type|dest|patuid|cfg|props|data". */
	static List<String> rows(String url) throws Exception {
		List<String> l = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url); ResultSet r = c.createStatement().executeQuery(
				"SELECT PFW_ACT, PFW_ST, PFW_GROUP, PFW_TYPE, PFW_DEST, PFW_PATUID, PFW_CFG, PFW_PROPS, PFW_DATA FROM PFW ORDER BY PFW_PK")) {
			while (r.next()) {
				StringBuilder b = new StringBuilder();
				for (int i = 1; i < 9; i++) b.append(r.getString(i)).append('|');
				l.add(b.append(new String(r.getBytes(9), StandardCharsets.UTF_8)).toString());
			}
		}
		return l;
	}

	/**
	 * Points the configuration at the test's database by replacing the file URL.
	 */
	static String setUp(String url) throws Exception {
		return ExampleSupport.config("pun-recipient.xml", null, null, "jdbc:h2:./target/pun-fq", url);
	}

	@Test
	void queuesNotificationsAndActivatesTheTransactionOnItsLast() throws Exception {
		String url = "jdbc:h2:" + Files.createTempDirectory("pun") + "/fq", config = setUp(url);
		ExampleSupport.run(config, UPDATE, "example/messages/pun-bpk-add.xml");
		List<String> rows = rows(url);
		assertEquals(1, rows.size(), "" + rows);
		String row = rows.get(0);
		// The first row has act 0, group PUN_77, type HANDLER:PUN, the MPI destination and the
		// C-4711 community id.
		assertTrue(row.startsWith("0|77|PUN_77|HANDLER:PUN|http://127.0.0.1:8091/mpi|C-4711^^^&1.2.3.2&ISO|PRPA_IN201302UV02|"), row);
		// The properties carry transaction 77, sequence 1 and isLastLaufNrInTx=false. The data
		// holds the SOAP 1.2 envelope with the notification id.
		for (String s : List.of("\ntxId=77\n", "laufNrTx=1\n", "consumerNr=1\n", "isLastLaufNrInTx=false\n", "reasonCode=bpk_angelegt\n",
				"http://www.w3.org/2003/05/soap-envelope", "<id root=\"1.2.3.200.77.1.1.0\"/>"))
			assertTrue(row.contains(s), s + " in " + row);
		ExampleSupport.run(config, UPDATE, "example/messages/pun-bpk-change.xml");
		rows = rows(url);
		assertEquals(2, rows.size(), "" + rows);
		// After the second notification of transaction 77 both rows have act 1, and the new row is
		// sequence 2.
		assertTrue(rows.get(0).startsWith("1|77|") && rows.get(1).startsWith("1|77|") && rows.get(1).contains("laufNrTx=2\n"), "" + rows);
	}

	@Test
	void badNotificationsAreNotQueued() throws Exception {
		String url = "jdbc:h2:" + Files.createTempDirectory("pun") + "/fq", config = setUp(url);
		// Each bad message returns an SException naming its cause, and none of them is queued.
		String out = ExampleSupport.run(config, UPDATE, "example/messages/pun-short-root.xml").out;
		assertTrue(out.startsWith("SException MPI_PUN_PROCESSING_FAILED") && out.contains("Missing Required Attributes"), out);
		out = ExampleSupport.run(config, UPDATE, "example/messages/pun-no-community.xml").out;
		assertTrue(out.startsWith("SException MPI_PUN_MISSING_PATIENT_ID"), out);
		out = ExampleSupport.run(config, "urn:hl7-org:v3:PRPA_IN201301UV02", "example/messages/pun-bpk-add.xml").out;
		assertTrue(out.startsWith("SException MPI_PUN_PROCESSING_FAILED") && out.contains("Unsupported Action"), out);
		assertEquals(List.of(), rows(url));
	}
}
