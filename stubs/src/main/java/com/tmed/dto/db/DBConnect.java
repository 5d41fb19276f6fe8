// Stand-in: JDBC connection wrapper of the maker's forward-queue database layer.
package com.tmed.dto.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DBConnect {
	private final Connection con;

	DBConnect(Connection con) { this.con = con; }

	public PreparedStatement createPrepareStatment(String sql, boolean returnGeneratedKeys) throws SQLException {
		return con.prepareStatement(sql, returnGeneratedKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
	}
}
