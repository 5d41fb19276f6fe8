// Stand-in: configuration node of the integration server, loaded from an XML file into a tree.
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CodeObject implements CodeItem, Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<CodeObject> childs = new ArrayList<>();
	private CodeObject parent;

	// Each element becomes an instance of its "class" attribute ("handler": SusiHandler); key = "key" attribute or tag name; value = its text.
	public static CodeObject load(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		CodeObject tree = build(root, null);
		tree.afterInitCS();
		return tree;
	}

	private static CodeObject build(Element e, CodeObject parent) throws Exception {
		String type = e.hasAttribute("class") ? e.getAttribute("class")
				: e.getTagName().equals("handler") ? "com.lanbelor.susi.core.service.handler.SusiHandler" : CodeObject.class.getName();
		CodeObject co = (CodeObject) Class.forName(type).getDeclaredConstructor().newInstance();
		co.parent = parent;
		co.key = e.hasAttribute("key") ? e.getAttribute("key") : e.getTagName();
		co.attributes.put("key", co.key);
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			co.attributes.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) co.childs.add(build((Element) n, co));
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
		}
		co.value = text.toString().trim().isEmpty() ? null : text.toString().trim();
		return co;
	}

	public String getKey() { return key; }

	public String getValue() { return value; }

	public List<CodeObject> getChilds() { return childs; }

	public List<CodeObject> getChildCOBs() { return childs; }

	public CodeObject getParent() { return parent; }

	public String getAttrVal(String name) { return attributes.get(name); }

	public String getAttrVal(String name, String def) { return attributes.getOrDefault(name, def); }

	public boolean getAttrValBool(String name, boolean def) {
		return attributes.containsKey(name) ? Boolean.parseBoolean(attributes.get(name)) : def;
	}

	public String getAttrValNotNull(String name) throws CodeSystemException {
		String v = attributes.get(name);
		if (v == null) throw new CodeSystemException("Missing attribute '" + name + "' at " + buildCfgHierarchyInfo());
		return v;
	}

	public boolean ciExists(String key) { return getCI(key) != null; }

	public CodeObject getCI(String key) {
		return childs.stream().filter(c -> key.equals(c.key)).findFirst().orElse(null);
	}

	public CodeObject getCINotNull(String key) throws CodeSystemException {
		CodeObject c = getCI(key);
		if (c == null) throw new CodeSystemException("Missing item '" + key + "' at " + buildCfgHierarchyInfo());
		return c;
	}

	// The item with that key among this node's children, then each ancestor's, nearest first.
	public CodeObject lookup(String key) {
		for (CodeObject n = this; n != null; n = n.parent) {
			CodeObject c = n.getCI(key);
			if (c != null) return c;
		}
		return null;
	}

	public String buildCfgHierarchyInfo() {
		return parent == null ? key : parent.buildCfgHierarchyInfo() + "/" + key;
	}

	// Runs once the whole tree is built; the base passes it on to the children.
	public void afterInitCS() throws CodeSystemException {
		for (CodeObject c : childs) c.afterInitCS();
	}
}
