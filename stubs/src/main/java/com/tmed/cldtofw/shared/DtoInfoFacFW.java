// Stand-in: DTO field-definition factory of the maker's forward-queue database layer.
package com.tmed.cldtofw.shared;

import com.tmed.cldto.base.shared.DtoInfo;

public class DtoInfoFacFW {
	private static final DtoInfoFacFW INSTANCE = new DtoInfoFacFW();
	private final DtoInfo forward = new DtoInfo("pk", "forwardGroup", "forwardType", "destination", "patUid", "styUid", "serviceCfgName",
			"transactionID", "retry", "active");

	public static DtoInfoFacFW getInstance() { return INSTANCE; }

	// 0 = ForwardDto, the only type.
	public DtoInfo getDtoInfo(int dtoType) {
		if (dtoType != 0) throw new IllegalArgumentException("unknown DTO type: " + dtoType);
		return forward;
	}
}
