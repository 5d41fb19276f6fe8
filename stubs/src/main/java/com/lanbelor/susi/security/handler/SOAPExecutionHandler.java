// Stand-in: base of the integration server's SOAP handler plug-ins.
package com.lanbelor.susi.security.handler;

import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

public abstract class SOAPExecutionHandler<T extends SusiSoapTransactionInstance> extends SusiHandlerExecutionCallBack<T> {
}
