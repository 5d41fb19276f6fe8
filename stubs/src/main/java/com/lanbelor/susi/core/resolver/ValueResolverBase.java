// Stand-in: configured value resolver of the integration server; an optional "valueMapping" item maps raw values (child key -> value).
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;
import java.util.stream.Collectors;

public abstract class ValueResolverBase<T> extends CodeObject {
	private static final long serialVersionUID = 1L;

	public abstract String resolveValue(SusiTransactionData data, T instanceMap, STL stl) throws SException;

	protected String mapValue(String value, STL stl) {
		CodeObject mapping = getCI("valueMapping");
		CodeObject entry = value == null || mapping == null ? null : mapping.getCI(value);
		if (entry != null) stl.debug(getKey() + ": mapped '" + value + "' to '" + entry.getValue() + "'");
		return entry != null ? entry.getValue() : value;
	}

	protected List<String> mapValue(List<String> values, STL stl) {
		return values == null ? null : values.stream().map(v -> mapValue(v, stl)).collect(Collectors.toList());
	}
}
