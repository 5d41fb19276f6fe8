// Stand-in: SOAP message serialiser of the maker's transaction-log library.
package com.lanbelor.translog.soap;

import com.lanbelor.translog.log.msg.STL;

import java.io.ByteArrayOutputStream;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SoapSerializer_12 {
	private final STL stl;

	public SoapSerializer_12(STL stl) { this.stl = stl; }

	// The SOAP envelope as UTF-8 bytes.
	public byte[] serialize(SOAPMessage msg, boolean prettyPrint, boolean withXmlDeclaration) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, withXmlDeclaration ? "no" : "yes");
		t.setOutputProperty(OutputKeys.INDENT, prettyPrint ? "yes" : "no");
		t.transform(new DOMSource(msg.getSOAPPart().getEnvelope()), new StreamResult(out));
		stl.debug("SoapSerializer_12: " + out.size() + " bytes");
		return out.toByteArray();
	}
}
