// Stand-in: plug-in callback of an integration-server handler.
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public abstract class SusiHandlerExecutionCallBack<T extends SusiTransactionInstance> {
	private SusiHandler handler;

	public void init(SusiHandler handler) { this.handler = handler; }

	public SusiHandler handler() { return handler; }

	public void classLoaded() throws CodeSystemException {
		if (handler == null) throw new CodeSystemException(getClass().getName() + " is not bound to a handler configuration");
	}

	public abstract HandlerTerminationCondition execute(T trans) throws SException;
}
