// Example: builds PIXMPIIntegrationConfiguration from a handler config, queues MPI forward-queue entries with
// MPIFQUtils.addToFQ, ends the transaction (commit) and stores a clearing entry with MPIFQUtils.storeClearingTable.
package example;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7.v3.handler.mpi.MPIIntegrationException;
import com.lanbelor.hl7.v3.handler.mpi.PIXMPIIntegrationConfiguration;
import com.lanbelor.hl7.v3.handler.mpi.SExceptionInfoLocalMPISync;
import com.lanbelor.hl7.v3.handler.mpi.fq.MPIFQUtils;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

public class MPIFQExample {
	// Usage: MPIFQExample <config.xml> <PRPA_IN201304UV02 request.xml> [request URL]
	public static void main(String[] args) throws Exception {
		// Fewer than two arguments prints the usage and exits with status 2; a third argument
		// replaces the default request URL.
		if (args.length < 2) {
			System.err.println("usage: MPIFQExample <config.xml> <request.xml> [request URL]");
			System.exit(2);
		}
		try {
			run(args[0], args[1], args.length > 2 ? args[2] : "http://127.0.0.1:8080/hl7v3", System.out);
		} catch (CodeSystemException e) {
			// Configuration errors go to stdout with their cause and exit with status 1.
			System.out.println("CodeSystemException: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
			System.exit(1);
		}
	}

	public static void run(String config, String request, String url, PrintStream out) throws Exception {
		// Only the first SusiHandler child of the configuration is used; if there is none,
		// orElseThrow throws NoSuchElementException.
		SusiHandler handler = (SusiHandler) CodeObject.load(new File(config)).getChilds().stream().filter(c -> c instanceof SusiHandler).findFirst().orElseThrow();
		PIXMPIIntegrationConfiguration conf = new PIXMPIIntegrationConfiguration(handler);
		SLog stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("MPIFQExample"), STLAction.Action_Transaction);
		// The random context id is also the key used below to select this transaction's PFW rows.
		stl.setContextID(UUID.randomUUID().toString());
		// The SOAP action is fixed to PATIENT_MERGE whatever the request file holds; only the
		// message itself comes from the file.
		SusiSoapTransactionInstance trans = new SusiSoapTransactionInstance(stl, new SusiSoapTransactionData(ChainRunner.readSoap(request), HL7V3Action.PATIENT_MERGE.actionName, url));
		// Marks the configured handler as the executing one before the MPIFQUtils calls that use
		// this transaction.
		trans.actHandlerExecuted(handler);
		// The request's merge message goes to XDS and KBS, and (for brevity) serves as the delete message too.
		PRPAIN201304UV02 msg = (PRPAIN201304UV02) MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());
		// Both identifiers share the number 4712: one is in the community domain with a C- prefix,
		// the other in the regional domain.
		var cpid = IdentifierCreator.createIdentifier(conf.getCommunityDomain().domain(), "C-4712");
		var localPid = IdentifierCreator.createIdentifier(conf.getRegionalDomain().domain(), "4712");
		// This call passes two-element lists, both messages and both identifiers.
		MPIFQUtils.addToFQ(trans, conf, List.of("12", "15"), List.of("UC1", "UC2"), msg, msg, cpid, localPid, true, true);
		// This call passes one-element lists and null for the delete message and the local
		// identifier.
		MPIFQUtils.addToFQ(trans, conf, List.of("16"), List.of("UC3"), msg, null, cpid, null, true, true);
		// The transaction is ended successfully before the query, so the queued entries are
		// committed and can be read from a separate connection.
		trans.endTransaction(true);
		// Try-with-resources closes the result set, the statement and the connection even if
		// reading fails.
		try (Connection c = conf.getFQConfiguration().getDataSource().connect();
				PreparedStatement ps = c.prepareStatement("SELECT PFW_PK, PFW_DEST, PFW_TYPE FROM PFW WHERE PFW_TXID = ? ORDER BY PFW_PK")) {
			// Rows are matched on this log's context id and printed in primary key order.
			ps.setString(1, stl.contextID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) out.println("queued pk " + rs.getLong(1) + " " + rs.getString(2) + " " + rs.getString(3));
			}
		}
		// The exception below carries the single acknowledgement code 204 and no cause.
		CD code = new CD();
		code.setCode("204");
		MPIIntegrationException e = new MPIIntegrationException(SExceptionInfoLocalMPISync.MPI_INTEGRATION_PIX_FEED_INFO, "the MPI rejected the feed", List.of(code), null);
		// The last argument is the use case state, looked up in the configured mapping by the
		// exception's info code; the primary key that storeClearingTable returns is printed.
		out.println("review pk " + MPIFQUtils.storeClearingTable(trans, conf.getReviewServiceEndpoint(), e, conf.getCommunityDomain().domain(), null, null, null,
				conf.getUseCaseStateMapping().get(e.getInfo().getCode())));
		// The log is committed last, after both the queue rows and the clearing entry are written.
		stl.commitCatched();
	}
}
