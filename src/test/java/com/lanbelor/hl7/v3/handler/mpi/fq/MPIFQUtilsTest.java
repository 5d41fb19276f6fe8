/*
 * Checks MPIFQUtils in two ways. For a merge run through MPIFQExample, it checks the forward-queue
 * rows written to the PFW table of an H2 file database in a temporary directory. It also checks
 * storeClearingTable, which posts review records to a server and returns their key. The server
 * from ExampleSupport.standIn collects the posted reviews in reviews(), and the tests read them
 * back as text with one "name=value" per line.
 */
package com.lanbelor.hl7.v3.handler.mpi.fq;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.hl7.v3.handler.mpi.MPIIntegrationException;
import com.lanbelor.hl7.v3.handler.mpi.SExceptionInfoLocalMPISync;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import example.ExampleSupport;
import example.MPIFQExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.pixpdq.PixPdqManager;

class MPIFQUtilsTest {
	/**
	 * JUnit supplies a new directory per test, so each run gets its own database file.
	 */
	@TempDir
	Path dir;

	@Test
	void addToFQQueuesXdsKbsAndDeleteEntriesCommittedAtTheEnd() throws Exception {
		PixPdqManager review = ExampleSupport.standIn();
		try {
			// local is the review server's base URL; its /xds and /kbs paths also appear as queue
			// destinations.
			String db = "jdbc:h2:" + dir.resolve("fq"), local = "http://127.0.0.1:" + review.port();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The configuration's database URL is replaced by the temporary one, and the given
			// hl7v3 URL becomes the destination of the delete entry.
			MPIFQExample.run(ExampleSupport.config("mpifq.xml", review, null, "jdbc:h2:./target/mpi-fq", db), "example/messages/mpifq-merge.xml",
					"http://127.0.0.1:8080/hl7v3", new PrintStream(out, true, UTF_8));
			List<String> rows = new ArrayList<>();
			try (Connection c = DriverManager.getConnection(db);
					ResultSet rs = c.createStatement().executeQuery("SELECT PFW_DEST, PFW_TYPE, PFW_PATUID, PFW_ACT, PFW_RETRY, PFW_GROUP, PFW_PROPS FROM PFW ORDER BY PFW_PK")) {
				// Each row is joined as destination, type, patient id, act, retry, group and then
				// the property lines. Only lines starting with CLEARING, Clearing, USE_CASE or
				// ORGANIZATION are kept, joined by ';' in their stored order.
				while (rs.next()) rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getString(6) + " "
						+ rs.getString(7).lines().filter(l -> l.matches("(CLEARING|Clearing|USE_CASE|ORGANIZATION).*")).collect(Collectors.joining(";")));
			}
			String tail = " C-4712^^^&1.2.3.2&ISO 0 11 1.2.3.200 CLEARING_TABLE_PK=";
			// In PFW_PK order there are five rows: XDS, KBS and ZPI delete entries for UC1,UC2
			// with keys 12,15, then XDS and KBS entries for UC3 with key 16.
			assertEquals(List.of(local + "/xds HANDLER:UC1_UC2_ELGA-1" + tail + "12,15;ClearingForwardType=XDS;ORGANIZATION=1.2.3.2;USE_CASE_ID=UC1,UC2",
					local + "/kbs HANDLER:UC1_UC2_ELGA-1" + tail + "12,15;ClearingForwardType=KBS;ORGANIZATION=1.2.3.2;USE_CASE_ID=UC1,UC2",
					"http://127.0.0.1:8080/hl7v3 HANDLER:UC1_UC2_Delete" + tail + "12,15;ClearingForwardType=ZPI;ORGANIZATION=1.2.3.2;USE_CASE_ID=UC1,UC2",
					local + "/xds HANDLER:UC3_RemoveXDSDocuments" + tail + "16;ClearingForwardType=XDS;ORGANIZATION=1.2.3.2;USE_CASE_ID=UC3",
					local + "/kbs HANDLER:UC3_RemoveXDSDocuments" + tail + "16;ClearingForwardType=KBS;ORGANIZATION=1.2.3.2;USE_CASE_ID=UC3"), rows);
			// The example prints the key of its stored review last, and that review was sent with
			// state 2.
			assertTrue(out.toString(UTF_8).endsWith("review pk 1\n"), out.toString(UTF_8));
			assertTrue(review.reviews().get(0).contains("\nstate=2\n"), review.reviews().toString());
		} finally {
			review.stop();
		}
	}

	@Test
	void storeClearingTableSendsTheReviewAndReturnsItsPk() throws Exception {
		PixPdqManager review = ExampleSupport.standIn();
		try {
			// The transaction's log object supplies the id that must appear as stlContextID in the
			// review.
			SLog stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("test"), STLAction.Action_Transaction);
			SusiSoapTransactionInstance trans = new SusiSoapTransactionInstance(stl, new SusiSoapTransactionData(null, null, null));
			URL url = new URL("http://127.0.0.1:" + review.port() + "/review");
			CD ae = new CD(), code = new CD();
			ae.setCode("AE");
			code.setCode("204");
			// The two calls return keys 1 and 2 in turn from this server.
			assertEquals(1, MPIFQUtils.storeClearingTable(trans, url, new MPIIntegrationException(SExceptionInfoLocalMPISync.MPI_CONNECTION_INFO, "down", List.of(ae, code), null),
					"1.2.3.2", "old", "new", "donor", (byte) 3));
			assertEquals(2, MPIFQUtils.storeClearingTable(trans, url, new MPIIntegrationException(SExceptionInfoLocalMPISync.GENERIC_DELETE_INFO, "x", null, null), "1.2.3.2",
					null, null, null, null));
			String first = review.reviews().get(0), second = review.reviews().get(1);
			// Each value must stand on a line of its own. The codes of the CD list are joined with
			// commas, and selectedAction is sent as -1.
			for (String line : List.of("useCaseID=MPI-CONNECTION", "stlContextID=" + stl.getID(), "organization=1.2.3.2", "oldDonorPIDSegment=donor", "newPIDSegment=new",
					"oldPIDSegment=old", "state=3", "selectedAction=-1", "codes=AE,204"))
				assertTrue(first.contains("\n" + line + "\n"), line + " in " + first);
			// Null codes leave out the codes line, a null state is sent as 0, and
			// GENERIC_DELETE_INFO is sent as use case MPI-DELETE.
			assertTrue(second.contains("\nuseCaseID=MPI-DELETE\n") && second.contains("\nstate=0\n") && !second.contains("codes="), second);
		} finally {
			review.stop();
		}
	}
}
