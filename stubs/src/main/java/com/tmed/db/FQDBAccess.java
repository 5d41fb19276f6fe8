// Stand-in: forward-queue table access (PFW) of the maker's forward-queue database layer.
package com.tmed.db;

import com.tmed.cldtofw.shared.DtoInfoFacFW;
import com.tmed.dto.db.DtoConnect;
import com.tmed.dto.forward.ForwardDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FQDBAccess {
	private static final String INSERT = "INSERT INTO PFW (PFW_PK, PFW_ACT, PFW_ST, PFW_PATUID, PFW_GROUP, PFW_DEST, PFW_RETRY,"
			+ " PFW_TYPE, PFW_TXID, PFW_CFG, PFW_PROPS, PFW_DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final DtoConnect connect;

	public FQDBAccess(DtoConnect connect) { this.connect = connect; }

	public ForwardDto createBaseDto() throws Exception {
		long pk = connect.withConnect(c -> {
			try (PreparedStatement ps = c.createPrepareStatment("SELECT NEXT VALUE FOR PFW_SEQ", false); ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		});
		ForwardDto dto = new ForwardDto();
		dto.setDtoValueFast(DtoInfoFacFW.getInstance().getDtoInfo(0).getFieldDefIndex("pk"), Long.toString(pk));
		return dto;
	}

	public void insert(ForwardDto d) throws Exception {
		StringBuilder props = new StringBuilder();
		d.getProps().forEach((k, v) -> props.append(k).append('=').append(v == null ? "" : v.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")).append('\n'));
		Object[] v = { d.getPk(), d.getActive(), d.getStyUid(), d.getPatUid(), d.getForwardGroup(), d.getDestination(), d.getRetry(),
				d.getForwardType(), d.getTransactionID(), d.getServiceCfgName(), props.toString(), d.getDataFile() };
		connect.withConnect(c -> {
			try (PreparedStatement ps = c.createPrepareStatment(INSERT, false)) {
				for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
				return ps.executeUpdate();
			}
		});
	}
}
