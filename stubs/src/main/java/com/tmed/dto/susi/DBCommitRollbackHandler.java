// Stand-in: end-of-transaction commit/rollback of the maker's forward-queue database layer.
package com.tmed.dto.susi;

import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.tmed.dto.db.DtoConnect;

public class DBCommitRollbackHandler {
	private final DtoConnect connect;

	public DBCommitRollbackHandler(DtoConnect connect) { this.connect = connect; }

	// Commits when the transaction succeeded, else rolls back.
	public void addCommitRollbackCallBack(SusiTransactionInstance trans) {
		trans.addEndOfTransactionCallBack(ok -> {
			try {
				if (ok) connect.closeAndCommit();
				else connect.rollback();
			} catch (Exception e) {
				trans.stl().error("DBCommitRollbackHandler: " + (ok ? "commit" : "rollback") + " of the forward queue failed", e);
			}
		});
	}
}
