// Stand-in: XPath evaluator of the maker's XML library (JDK or Saxon-HE XPath, namespaces read at evaluation time).
package com.lanbelor.xml.xpath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathResolver {
	private final XMLNamespaceResolver namespaces;
	private boolean useSaxon;
	private Map<String, String> variables;

	public XPathResolver(XMLNamespaceResolver namespaces) { this.namespaces = namespaces; }

	public void setUseSaxon(boolean useSaxon) { this.useSaxon = useSaxon; }

	public void setVariables(Map<String, String> variables) { this.variables = variables; }

	private XPath xpath() {
		XPath x = (useSaxon ? new net.sf.saxon.xpath.XPathFactoryImpl() : XPathFactory.newInstance()).newXPath();
		x.setNamespaceContext(namespaces);
		if (variables != null) x.setXPathVariableResolver(q -> variables.get(q.getLocalPart()));
		return x;
	}

	public String resolveSingleValue(Node node, String xpath) throws XPathExpressionException {
		List<String> values = resolveValues(node, xpath);
		return values.isEmpty() ? null : values.get(0);
	}

	public <T> T resolveSingleValue(Node node, String xpath, Class<T> type) throws XPathExpressionException {
		QName kind = type == Boolean.class ? XPathConstants.BOOLEAN : Number.class.isAssignableFrom(type) ? XPathConstants.NUMBER : XPathConstants.STRING;
		return type.cast(xpath().evaluate(xpath, node, kind));
	}

	public List<String> resolveValues(Node node, String xpath) throws XPathExpressionException {
		NodeList nodes = (NodeList) xpath().evaluate(xpath, node, XPathConstants.NODESET);
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) ret.add(nodes.item(i).getTextContent());
		return ret;
	}
}
