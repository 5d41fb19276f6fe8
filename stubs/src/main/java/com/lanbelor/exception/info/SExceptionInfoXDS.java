// Stand-in: error descriptors of the integration server (XDS).
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public final class SExceptionInfoXDS {
	public static final SExceptionInfo UnexpectedError = new SExceptionInfo(STLLevel.ERROR, "Unexpected error", ExceptionPrefix.SOAP, "UnexpectedError",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
}
