// Stand-in: data of one integration-server transaction.
package com.lanbelor.susi.core.service.transaction;

import java.util.HashMap;
import java.util.Map;

public class SusiTransactionData {
	private final Map<String, Object> cachedObjects = new HashMap<>();

	public Map<String, Object> cachedObjects() { return cachedObjects; }
}
