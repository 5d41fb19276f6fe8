// Stand-in: field definitions of one DTO type of the maker's forward-queue database layer.
package com.tmed.cldto.base.shared;

import java.util.Arrays;
import java.util.List;

public class DtoInfo {
	private final List<String> names;

	public DtoInfo(String... names) { this.names = Arrays.asList(names.clone()); }

	public int size() { return names.size(); }

	public int getFieldDefIndex(String name) {
		int i = names.indexOf(name);
		if (i < 0) throw new IllegalArgumentException("each resolver key must name a DTO field: " + name);
		return i;
	}
}
