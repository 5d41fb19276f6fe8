package com.lanbelor.hl7.v3.handler;

import java.util.ArrayList;
import java.util.List;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HL7V3HandlerUtil {

	private static final String SAML2_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

	/**
	 * Returns the saml2 Assertions of the SOAP header in document order. With required set, none
	 * found is an error; with detach set, they are removed from the message.
	 */
	public static List<Element> extractSAMLAssertions(SOAPMessage msg, boolean required, boolean detach) throws Exception {
		List<Element> ret = new ArrayList<>();
		SOAPHeader header = msg.getSOAPHeader();
		if (header != null) {
			NodeList assertions = header.getElementsByTagNameNS(SAML2_NS, "Assertion");
			for (int i = 0; i < assertions.getLength(); i++) {
				ret.add((Element) assertions.item(i));
			}
		}
		if (required && ret.isEmpty()) {
			throw new Exception("No SAML Assertion found in the SOAP Header");
		}
		if (detach) {
			ret.forEach(x -> x.getParentNode().removeChild(x));
		}
		return ret;
	}
}
