// Stand-in: SOAP helpers of the integration server's transaction log.
package com.lanbelor.translog.soap;

import java.util.ArrayList;
import java.util.List;
import javax.xml.soap.SOAPConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class STLSoapUtil {
	// A SOAP 1.1/1.2 Body gives its element child (exactly one when single is set); any other element is returned as is.
	public static Element getSingleBodyRootElem(Element e, boolean single) throws Exception {
		if (e == null || !"Body".equals(e.getLocalName()) || !(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE.equals(e.getNamespaceURI())
				|| SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE.equals(e.getNamespaceURI()))) return e;
		List<Element> childs = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) childs.add((Element) n);
		if (childs.isEmpty() || (single && childs.size() > 1)) throw new Exception("The SOAP Body holds " + childs.size() + " elements");
		return childs.get(0);
	}
}
