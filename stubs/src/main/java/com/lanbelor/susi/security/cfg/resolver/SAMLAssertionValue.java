// Stand-in of a sign-in service's SAML attribute resolver: reads the first AttributeValue (or its @code) of the attribute
// named by "attributeName" from the saml2 Assertion in the request's wsse:Security header. It checks NO signature.
package com.lanbelor.susi.security.cfg.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;

import javax.xml.soap.SOAPHeader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAMLAssertionValue extends ValueResolverBase<SAMLResolverRq> {
	private static final long serialVersionUID = 1L;
	private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
	private String attributeName;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		attributeName = getAttrValNotNull("attributeName");
	}

	@Override
	public String resolveValue(SusiTransactionData data, SAMLResolverRq rq, STL stl) throws SException {
		try {
			SOAPHeader header = ((SusiSoapTransactionData) data).soapRqMessage().getSOAPHeader();
			Element assertion = header == null ? null : first(header.getElementsByTagNameNS(SAML, "Assertion"));
			if (assertion == null || (rq.requiredIssuer != null && !rq.requiredIssuer.equals(text(assertion, "Issuer")))
					|| (rq.requiredAudience != null && !rq.requiredAudience.equals(text(assertion, "Audience")))) return null;
			NodeList attributes = assertion.getElementsByTagNameNS(SAML, "Attribute");
			for (int i = 0; i < attributes.getLength(); i++) {
				Element attribute = (Element) attributes.item(i);
				Element value = attributeName.equals(attribute.getAttribute("Name")) ? first(attribute.getElementsByTagNameNS(SAML, "AttributeValue")) : null;
				if (value == null) continue;
				for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && ((Element) n).hasAttribute("code")) return mapValue(((Element) n).getAttribute("code"), stl);
				return mapValue(value.getTextContent().trim(), stl);
			}
			return null;
		} catch (Exception e) {
			throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Unable to read SAML attribute " + attributeName, buildCfgHierarchyInfo(), e);
		}
	}

	private static Element first(NodeList l) { return l.getLength() == 0 ? null : (Element) l.item(0); }

	private static String text(Element e, String name) {
		Element c = first(e.getElementsByTagNameNS(SAML, name));
		return c == null ? null : c.getTextContent().trim();
	}
}
