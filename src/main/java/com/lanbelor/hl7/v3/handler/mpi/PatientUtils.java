package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.hl7v3.clients.V3Client;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

public class PatientUtils {

	/**
	 * One call of a client to its server.
	 */
	@FunctionalInterface
	public interface ServerCall<R> {
		R call(V3Client<?, ?> client, Message request) throws Exception;
	}

	/**
	 * Calls the server. A failing call is an MPIIntegrationException with connectionInfo; with
	 * checkAck, an unsuccessful acknowledgement is one with responseInfo and the MPI's error codes.
	 */
	public static <R extends ResponseMessage> R callServer(ServerCall<R> call, V3Client<?, ?> client, Message request, String errorText,
			SExceptionInfo connectionInfo, SExceptionInfo responseInfo, boolean checkAck) throws MPIIntegrationException {
		R rsp;
		try {
			rsp = call.call(client, request);
		} catch (Exception e) {
			throw new MPIIntegrationException(connectionInfo, errorText + ": " + e.getMessage(), null, e);
		}
		if (checkAck && !AcknowledgementExtractor.isSuccess(rsp)) {
			throw new MPIIntegrationException(responseInfo, errorText + " " + AcknowledgementExtractor.extractErrorDetails(rsp),
					AcknowledgementExtractor.extractAcknowledgementDetailCodes(rsp, AcknowledgementType.AE, AcknowledgementDetailType.E), null);
		}
		return rsp;
	}
}
