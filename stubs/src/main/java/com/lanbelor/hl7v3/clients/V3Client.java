// Stand-in of the maker's HL7 v3 library: base of the HL7 v3 clients; holds their configuration and sends SOAP 1.2 over HTTP.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoapUtil;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.*;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class V3Client<RQ extends Message, RS extends ResponseMessage> {
	static final String HL7 = "2.16.840.1.113883.1.6", WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private final URL endpoint;
	private final II senderDevice, senderOrganization, receiverDevice, receiverOrganization;
	private final STL stl;
	private final List<Element> samlAssertions;

	protected V3Client(URL endpoint, II senderDevice, II senderOrganization, II receiverDevice, II receiverOrganization, STL stl,
			List<Element> samlAssertions) {
		this.endpoint = endpoint;
		this.senderDevice = senderDevice;
		this.senderOrganization = senderOrganization;
		this.receiverDevice = receiverDevice;
		this.receiverOrganization = receiverOrganization;
		this.stl = stl;
		this.samlAssertions = samlAssertions;
	}

	public URL getEndpoint() { return endpoint; }

	public II getSenderDevice() { return senderDevice; }

	public II getSenderOrganization() { return senderOrganization; }

	public II getReceiverDevice() { return receiverDevice; }

	public II getReceiverOrganization() { return receiverOrganization; }

	// Fills the transmission wrapper of a new message: id, time, interaction, processing codes, receiver and sender.
	protected <M extends Message> M init(M m, String interaction) {
		m.setId(newId());
		TS ts = new TS();
		ts.setValue(DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()));
		m.setCreationTime(ts);
		m.setInteractionId(IdentifierCreator.createIdentifier(HL7, interaction));
		m.setProcessingCode(code(new CS(), "P", null));
		m.setProcessingModeCode(code(new CS(), "T", null));
		m.setAcceptAckCode(code(new CS(), "AL", null));
		MCCIMT000100UV01Receiver r = new MCCIMT000100UV01Receiver();
		r.setDevice(device(receiverDevice, receiverOrganization));
		m.getReceiver().add(r);
		MCCIMT000100UV01Sender s = new MCCIMT000100UV01Sender();
		s.setDevice(device(senderDevice, senderOrganization));
		m.setSender(s);
		return m;
	}

	private static MCCIMT000100UV01Device device(II id, II organization) {
		MCCIMT000100UV01Device d = new MCCIMT000100UV01Device();
		d.getId().add(id);
		if (organization != null) {
			MCCIMT000100UV01Organization o = new MCCIMT000100UV01Organization();
			o.getId().add(organization);
			MCCIMT000100UV01Agent a = new MCCIMT000100UV01Agent();
			a.setRepresentedOrganization(o);
			d.setAsAgent(a);
		}
		return d;
	}

	protected static II newId() { return IdentifierCreator.createIdentifier(UUID.randomUUID().toString(), null); }

	protected static <C extends CD> C code(C c, String code, String codeSystem) {
		c.setCode(code);
		c.setCodeSystem(codeSystem);
		return c;
	}

	protected static ST st(String value) {
		ST s = new ST();
		s.setValue(value);
		return s;
	}

	// Sends rq with WS-Addressing (and the SAML assertions in wsse:Security) and returns the unmarshalled answer.
	protected <R> R send(Message rq, HL7V3Action action, Class<R> type) throws Exception {
		List<Element> security = null;
		if (samlAssertions != null && !samlAssertions.isEmpty()) {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element sec = d.createElementNS(WSSE, "wsse:Security");
			for (Element a : samlAssertions) sec.appendChild(d.importNode(a, true));
			security = List.of(sec);
		}
		SOAPMessage msg = new SoapMessageCreator(null).createSoap(new SoapParameter(new SoapEndpoint(endpoint.toExternalForm(), SOAPConstants.SOAP_1_2_PROTOCOL),
				action.actionName, null, null, null, security), MessageMarshaller.toDocument(rq));
		if (stl != null) stl.info("HL7 v3 " + action.name() + " to " + endpoint);
		SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
		SOAPMessage rsp;
		try {
			rsp = con.call(msg, endpoint);
		} finally {
			con.close();
		}
		SOAPBody body = rsp.getSOAPBody();
		if (body.hasFault()) throw new Exception("SOAP fault from " + endpoint + ": " + body.getFault().getFaultString());
		Element n = STLSoapUtil.getSingleBodyRootElem(body, false);
		if (stl != null) stl.info("HL7 v3 answer " + n.getLocalName() + " from " + endpoint);
		return type.cast(MessageUnmarshaller.unmarshall(n));
	}
}
