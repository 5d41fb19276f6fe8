// Stand-in: error descriptors of the integration server (Hl7V3Server).
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public final class SExceptionInfoHl7V3Server {
	public static final SExceptionInfo AuthorizationDenied = new SExceptionInfo(STLLevel.ERROR, "User not authorized", ExceptionPrefix.SOAP, "AuthorizationDenied",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
	public static final SExceptionInfo NotSupportedOrActivated = new SExceptionInfo(STLLevel.ERROR, "Transaction not supported or not activated", ExceptionPrefix.SOAP, "NotSupportedOrActivated",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
	public static final SExceptionInfo V3ProcessingFailed = new SExceptionInfo(STLLevel.ERROR, "HL7 V3 processing failed", ExceptionPrefix.SOAP, "V3ProcessingFailed",
			SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);
}
