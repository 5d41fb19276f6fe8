// Stand-in of the maker's HL7 v3 client library: configured HL7 v3 endpoint ("url") with sender and receiver device/organization OIDs.
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.susi.core.resource.WsEndpoint;

public abstract class V3ClientResource extends WsEndpoint {
	private static final long serialVersionUID = 1L;
	private String senderDevice, senderOrganization, receiverDevice, receiverOrganization;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		senderDevice = getAttrValNotNull("senderDevice");
		senderOrganization = getAttrVal("senderOrganization");
		receiverDevice = getAttrValNotNull("receiverDevice");
		receiverOrganization = getAttrVal("receiverOrganization");
	}

	public WsEndpoint wse() { return this; }

	public II receiverDevice() { return ii(receiverDevice); }

	protected II receiverOrganization() { return ii(receiverOrganization); }

	protected II senderDevice() { return ii(senderDevice); }

	protected II senderOrganization() { return ii(senderOrganization); }

	private static II ii(String root) { return root == null ? null : IdentifierCreator.createIdentifier(root, null); }
}
