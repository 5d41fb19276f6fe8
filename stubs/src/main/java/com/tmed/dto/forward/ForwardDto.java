// Stand-in: forward-queue entry of the maker's forward-queue database layer.
package com.tmed.dto.forward;

import com.tmed.cldto.base.shared.DtoInfo;
import com.tmed.cldtofw.shared.DtoInfoFacFW;

import java.util.Map;
import java.util.TreeMap;

public class ForwardDto {
	public static int MAX_RETRY = 5;
	private static final DtoInfo INFO = DtoInfoFacFW.getInstance().getDtoInfo(0);
	private static final int PK = i("pk"), GROUP = i("forwardGroup"), TYPE = i("forwardType"), DEST = i("destination"), PAT = i("patUid"),
			STY = i("styUid"), CFG = i("serviceCfgName"), TX = i("transactionID"), RETRY = i("retry"), ACT = i("active");
	private final Object[] values = new Object[INFO.size()];
	private final Map<String, String> props = new TreeMap<>();
	private byte[] dataFile;

	public ForwardDto() {
		values[ACT] = 1;
		values[RETRY] = 0;
	}

	private static int i(String name) { return INFO.getFieldDefIndex(name); }

	// Slot i as the field's type: pk a Long, retry and active an Integer, the rest a String.
	public void setDtoValueFast(int i, String v) {
		values[i] = v == null ? null : i == PK ? (Object) Long.valueOf(v.trim()) : i == RETRY || i == ACT ? (Object) Integer.valueOf(v.trim()) : v;
	}

	public long getPk() { return values[PK] == null ? 0 : (Long) values[PK]; }

	public String getForwardGroup() { return (String) values[GROUP]; }

	public void setForwardGroup(String v) { values[GROUP] = v; }

	public String getForwardType() { return (String) values[TYPE]; }

	public void setForwardType(String v) { values[TYPE] = v; }

	public String getDestination() { return (String) values[DEST]; }

	public void setDestination(String v) { values[DEST] = v; }

	public String getPatUid() { return (String) values[PAT]; }

	public void setPatUid(String v) { values[PAT] = v; }

	public String getStyUid() { return (String) values[STY]; }

	public void setStyUid(String v) { values[STY] = v; }

	public String getServiceCfgName() { return (String) values[CFG]; }

	public void setServiceCfgName(String v) { values[CFG] = v; }

	public String getTransactionID() { return (String) values[TX]; }

	public void setTransactionID(String v) { values[TX] = v; }

	public Integer getRetry() { return (Integer) values[RETRY]; }

	public void setRetry(int v) { values[RETRY] = v; }

	public Integer getActive() { return (Integer) values[ACT]; }

	public void setActive(int v) { values[ACT] = v; }

	public Map<String, String> getProps() { return props; }

	public void setProp(String key, String value) { props.put(key, value); }

	public void addProp(String key, String value) { props.put(key, value); }

	public byte[] getDataFile() { return dataFile; }

	public void setDataFile(byte[] dataFile) { this.dataFile = dataFile; }
}
