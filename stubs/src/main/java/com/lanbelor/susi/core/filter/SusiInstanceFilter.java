// Stand-in: transaction filter of the integration server; true lets the transaction pass.
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public interface SusiInstanceFilter {
	boolean filter(SusiTransactionData data, SusiFilterObject obj, STL l) throws CodeSystemException;
}
