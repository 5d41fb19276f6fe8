/*
 * Creates PIX and PDQ V3 consumers from their client resources, casts them to the interface type
 * the caller asks for, and logs failed MPI calls. The PIX variant passes the log and the SAML
 * assertions to the resource, while the PDQ variant passes the whole transaction. In both, a
 * consumer of another type fails the cast with ClassCastException.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;
import java.util.stream.Collectors;
import org.w3c.dom.Element;

public class ClientUtils {

	/**
	 * A PIX consumer that carries the caller's SAML assertions.
	 */
	public static <C> C createClient(PixV3ClientResource resource, Class<C> type, STL stl, List<Element> assertions) throws Exception {
		return type.cast(resource.createConsumer(stl, assertions));
	}

	public static <C> C createClient(PdqV3ClientResource resource, Class<C> type, SusiSoapTransactionInstance trans) throws Exception {
		return type.cast(resource.createConsumer(trans));
	}

	/**
	 * Reports a failed MPI call to the log.
	 */
	public static void process(MPIIntegrationException e, STL stl) {
		// The ack codes are joined by commas through MPICode; for example, codes 204 and 205 give
		// ", MPI ack codes: 204,205". A null list adds nothing, while an empty list still adds the
		// label. The exception is passed along for its stack trace.
		stl.error("MPI call failed [" + e.getInfo().getCode() + "]: " + e.getMessage()
				+ (e.getMpiAckCodes() != null ? ", MPI ack codes: " + e.getMpiAckCodes().stream().map(MPICode::new).map(MPICode::toString).collect(Collectors.joining(",")) : ""), e);
	}
}
