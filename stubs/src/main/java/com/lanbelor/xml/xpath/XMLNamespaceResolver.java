// Stand-in: prefix-to-namespace map of the maker's XML library.
package com.lanbelor.xml.xpath;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

public class XMLNamespaceResolver implements NamespaceContext {
	private final Map<String, String> prefixes = new ConcurrentHashMap<>();

	public String put(String prefix, String uri) { return prefixes.put(prefix, uri); }

	public String getNamespaceURI(String prefix) { return prefixes.getOrDefault(prefix, XMLConstants.NULL_NS_URI); }

	public String getPrefix(String uri) { return getPrefixes(uri).hasNext() ? getPrefixes(uri).next() : null; }

	public Iterator<String> getPrefixes(String uri) {
		return prefixes.entrySet().stream().filter(e -> e.getValue().equals(uri)).map(Map.Entry::getKey).collect(Collectors.toList()).iterator();
	}
}
