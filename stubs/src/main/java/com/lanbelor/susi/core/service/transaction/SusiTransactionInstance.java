// Stand-in: one integration-server transaction with its log, data and end-of-transaction callbacks.
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class SusiTransactionInstance {
	private final STL stl;
	private final SusiTransactionData data;
	private SusiHandler actHandler;
	private final List<Consumer<Boolean>> endCallBacks = new ArrayList<>();

	public SusiTransactionInstance(STL stl, SusiTransactionData data) {
		this.stl = stl;
		this.data = data;
	}

	public STL stl() { return stl; }

	public SusiTransactionData data() { return data; }

	public SusiHandler actHandlerExecuted() { return actHandler; }

	public void actHandlerExecuted(SusiHandler handler) { actHandler = handler; }

	public void addEndOfTransactionCallBack(Consumer<Boolean> callBack) { endCallBacks.add(callBack); }

	// Called by the host once the chain has ended; success tells commit from rollback.
	public void endTransaction(boolean success) { endCallBacks.forEach(c -> c.accept(success)); }
}
