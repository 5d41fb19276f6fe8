// Stand-in: error descriptors of the integration server (DTO).
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public final class SExceptionInfoDTO {
	public static final SExceptionInfo ErrorCreatingBaseFwDto = new SExceptionInfo(STLLevel.ERROR, "Error creating the base forward DTO", ExceptionPrefix.SOAP, "ErrorCreatingBaseFwDto",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
}
