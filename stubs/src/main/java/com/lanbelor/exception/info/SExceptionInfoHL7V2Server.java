// Stand-in: error descriptors of the integration server (HL7V2Server).
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public final class SExceptionInfoHL7V2Server {
	public static final SExceptionInfo ErrorMappingValuesFromMsgForDTO = new SExceptionInfo(STLLevel.ERROR, "Error mapping message values to the DTO", ExceptionPrefix.SOAP, "ErrorMappingValuesFromMsgForDTO",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
}
