// Stand-in: configured validator of the integration server; validate throws when the transaction is not valid.
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public abstract class ValueValidator extends CodeObject {
	private static final long serialVersionUID = 1L;

	public abstract boolean filter(SusiTransactionData data, SusiFilterObject obj, STL l) throws CodeSystemException;

	public void validate(SusiTransactionData data, STL stl) throws CodeSystemException {
		if (!filter(data, null, stl)) throw new CodeSystemException("Validation failed: " + buildCfgHierarchyInfo());
	}
}
