// Stand-in of the maker's HL7 v3 client library: configured PDQ supplier client; creates PdqV3Consumers.
package com.lanbelor.susi.hl7.client;

import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

public class PdqV3ClientResource extends V3ClientResource {
	private static final long serialVersionUID = 1L;

	public enum PDQAlgorithm {
		QARA
	}

	public PdqV3Consumer createConsumer(SusiSoapTransactionInstance trans) {
		return new PdqV3Consumer(URL(), senderDevice(), senderOrganization(), receiverDevice(), receiverOrganization(), trans.stl(), null);
	}
}
