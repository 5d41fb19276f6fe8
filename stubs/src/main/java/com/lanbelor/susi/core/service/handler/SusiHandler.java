// Stand-in: configuration node of one integration-server handler; its "impl" attribute names the plug-in class.
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.susi.core.resource.SusiResourceFilter;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

public class SusiHandler extends CodeObject {
	private static final long serialVersionUID = 1L;
	private final SusiResourceFilter filter = new SusiResourceFilter(this);

	public SusiResourceFilter filter() { return filter; }

	public CodeObject getCP(String key) { return getCI(key); }

	public SusiHandlerExecutionCallBack<?> callBack() throws Exception {
		SusiHandlerExecutionCallBack<?> cb = (SusiHandlerExecutionCallBack<?>) Class.forName(getAttrValNotNull("impl")).getDeclaredConstructor().newInstance();
		cb.init(this);
		return cb;
	}
}
