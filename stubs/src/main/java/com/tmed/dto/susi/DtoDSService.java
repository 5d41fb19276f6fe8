// Stand-in: JDBC (H2) data source of the maker's forward-queue database layer; creates table PFW on start.
package com.tmed.dto.susi;

import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.translog.log.msg.STL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class DtoDSService extends SusiResource {
	private static final long serialVersionUID = 1L;
	private static final String[] DDL = { "CREATE SEQUENCE IF NOT EXISTS PFW_SEQ",
			"CREATE TABLE IF NOT EXISTS PFW (PFW_PK BIGINT PRIMARY KEY, PFW_ACT INT, PFW_ST VARCHAR, PFW_PATUID VARCHAR, PFW_GROUP VARCHAR,"
					+ " PFW_DEST VARCHAR, PFW_RETRY INT, PFW_TYPE VARCHAR, PFW_TXID VARCHAR, PFW_CFG VARCHAR, PFW_PROPS CLOB, PFW_DATA BLOB)" };
	private volatile boolean started;

	public boolean started() { return started; }

	public synchronized void serviceStart(STL stl) throws Exception {
		if (started) return;
		try (Connection c = connect(); Statement s = c.createStatement()) {
			for (String sql : DDL) s.execute(sql);
		}
		started = true;
		stl.info("DtoDSService " + getKey() + ": started on " + getAttrVal("url") + ", table PFW ready");
	}

	public Connection connect() throws Exception {
		return DriverManager.getConnection(getAttrValNotNull("url"), getAttrVal("user", ""), getAttrVal("password", ""));
	}
}
