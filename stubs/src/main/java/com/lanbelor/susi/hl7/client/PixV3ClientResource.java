// Stand-in of the maker's HL7 v3 client library: configured PIX manager client; creates PixV3Consumers.
package com.lanbelor.susi.hl7.client;

import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;
import org.w3c.dom.Element;

public class PixV3ClientResource extends V3ClientResource {
	private static final long serialVersionUID = 1L;

	public PixV3Consumer createConsumer(SusiSoapTransactionInstance trans) { return createConsumer(trans.stl(), null); }

	public PixV3Consumer createConsumer(STL stl, List<Element> samlAssertions) {
		return new PixV3Consumer(URL(), senderDevice(), senderOrganization(), receiverDevice(), receiverOrganization(), stl, samlAssertions);
	}
}
