// Stand-in: one unit of work on a data source of the maker's forward-queue database layer.
package com.tmed.dto.db;

import com.lanbelor.translog.log.msg.STL;
import com.tmed.dto.susi.DtoDSService;

import java.sql.Connection;
import java.sql.SQLException;

public class DtoConnect {
	public interface Work<T> {
		T apply(DBConnect c) throws SQLException;
	}

	private final DtoDSService ds;
	private final STL stl;
	private Connection tx;

	public DtoConnect(DtoDSService ds, STL stl) {
		this.ds = ds;
		this.stl = stl;
	}

	public void openTransaction() throws Exception {
		if (tx != null) throw new IllegalStateException("transaction already open");
		tx = ds.connect();
		tx.setAutoCommit(false);
		stl.debug("DtoConnect: transaction opened");
	}

	public DBConnect getConnect() {
		if (tx == null) throw new IllegalStateException("no open transaction");
		return new DBConnect(tx);
	}

	// Runs in the open transaction, else on an own auto-commit connection that is closed afterwards.
	public <T> T withConnect(Work<T> work) throws Exception {
		if (tx != null) return work.apply(new DBConnect(tx));
		try (Connection c = ds.connect()) {
			return work.apply(new DBConnect(c));
		}
	}

	public void closeAndCommit() throws SQLException {
		if (tx == null) return;
		try {
			tx.commit();
			stl.debug("DtoConnect: committed");
		} finally {
			close();
		}
	}

	// A no-op when no transaction is open (never opened, or already committed/rolled back).
	public void rollback() throws SQLException {
		if (tx == null) return;
		try {
			tx.rollback();
			stl.info("DtoConnect: rolled back");
		} finally {
			close();
		}
	}

	private void close() throws SQLException {
		Connection c = tx;
		tx = null;
		c.close();
	}
}
