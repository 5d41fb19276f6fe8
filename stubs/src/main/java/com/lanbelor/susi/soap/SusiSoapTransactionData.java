// Stand-in: data of an integration-server SOAP transaction: request, response, action and request URL.
package com.lanbelor.susi.soap;

import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SusiSoapTransactionData extends SusiTransactionData {
	private final SOAPMessage rq;
	private SOAPMessage rsp;
	private final String action;
	private final String requestURL;

	public SusiSoapTransactionData(SOAPMessage rq, String action, String requestURL) {
		this.rq = rq;
		this.action = action;
		this.requestURL = requestURL;
	}

	public SOAPMessage soapRqMessage() { return rq; }

	public SOAPMessage soapRspMessage() { return rsp; }

	public void soapRspMessage(SOAPMessage rsp) { this.rsp = rsp; }

	public SOAPBody soapRqBody() throws SOAPException { return rq.getSOAPBody(); }

	public Element soapRqBodyRootElem() throws SOAPException { return rootElem(rq); }

	public void soapRqBodyRootElem(Element e) throws SOAPException {
		SOAPBody body = rq.getSOAPBody();
		body.removeContents();
		body.appendChild(body.getOwnerDocument().importNode(e, true));
		rq.saveChanges();
	}

	public Element soapRspBodyRootElem() throws SOAPException { return rsp == null ? null : rootElem(rsp); }

	public SOAPMessage createSetSoapRsp(Element e, STL stl) throws SOAPException {
		boolean soap12 = SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE.equals(rq.getSOAPPart().getEnvelope().getNamespaceURI());
		SOAPMessage m = MessageFactory.newInstance(soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
		m.getSOAPBody().appendChild(m.getSOAPPart().importNode(e, true));
		m.saveChanges();
		rsp = m;
		stl.info("SOAP response set: " + e.getLocalName());
		return m;
	}

	public SusiSoapAction soapAction() { return new SusiSoapAction(action); }

	public String soapActionRqStr() { return action; }

	public SusiHttpRequest httpRq() { return new SusiHttpRequest(requestURL); }

	private static Element rootElem(SOAPMessage m) throws SOAPException {
		for (Node n = m.getSOAPBody().getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
		return null;
	}
}
