// Stand-in: SOAP transaction of the integration server; it is in its request phase while it has no response.
package com.lanbelor.susi.soap;

import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class SusiSoapTransactionInstance extends SusiTransactionInstance {
	public SusiSoapTransactionInstance(STL stl, SusiSoapTransactionData data) { super(stl, data); }

	@Override
	public SusiSoapTransactionData data() { return (SusiSoapTransactionData) super.data(); }

	public boolean isRequestPhase() { return data().soapRspMessage() == null; }
}
