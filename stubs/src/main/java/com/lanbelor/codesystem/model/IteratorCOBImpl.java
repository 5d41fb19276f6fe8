// Stand-in: the integration server's typed view of configuration children.
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeItem;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IteratorCOBImpl<T> {
	private final List<T> list;

	public IteratorCOBImpl(Class<T> type, Collection<? extends CodeItem> childs) {
		list = childs.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	public List<T> getList() { return list; }
}
