// Stand-in: SOAP message creator (SAAJ, WS-Addressing headers) of the maker's SOAP library.
package com.lanbelor.soap;

import com.lanbelor.soap.parameter.SoapParameter;

import java.util.UUID;
import java.util.function.Consumer;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapMessageCreator {
	private static final String WSA = "http://www.w3.org/2005/08/addressing";
	private final Consumer<SOAPMessage> callBack;

	public SoapMessageCreator(Consumer<SOAPMessage> callBack) { this.callBack = callBack; }

	public SOAPMessage createSoap(SoapParameter p, Document doc) throws Exception {
		String protocol = p.getEndpoint().getSoapProtocol(), action = p.getSoapAction();
		SOAPMessage msg = MessageFactory.newInstance(protocol).createMessage();
		msg.getSOAPBody().appendChild(msg.getSOAPPart().importNode(doc.getDocumentElement(), true));
		SOAPHeader h = msg.getSOAPHeader();
		wsa(h, "Action", action);
		wsa(h, "To", p.getEndpoint().getUrl());
		wsa(h, "MessageID", p.getMessageId() != null ? p.getMessageId() : "urn:uuid:" + UUID.randomUUID());
		if (p.getReplyTo() != null) h.addChildElement("ReplyTo", "wsa", WSA).addChildElement("Address", "wsa", WSA).addTextNode(p.getReplyTo());
		wsa(h, "RelatesTo", p.getRelatesTo());
		if (p.getExtraHeaders() != null) for (Element e : p.getExtraHeaders()) h.appendChild(msg.getSOAPPart().importNode(e, true));
		if (action != null) {
			if (SOAPConstants.SOAP_1_2_PROTOCOL.equals(protocol)) msg.getMimeHeaders().setHeader("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + action + "\"");
			else msg.getMimeHeaders().setHeader("SOAPAction", "\"" + action + "\"");
		}
		msg.saveChanges();
		if (callBack != null) callBack.accept(msg);
		return msg;
	}

	private static void wsa(SOAPHeader h, String name, String value) throws Exception {
		if (value != null) h.addChildElement(name, "wsa", WSA).addTextNode(value);
	}
}
