package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.hl7v3.ws.common.CD;

import java.util.List;

/**
 * A failed MPI call: the info tells which failure, the ack codes are the MPI's acknowledgement
 * detail codes (null when there was no answer).
 */
public class MPIIntegrationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final SExceptionInfo info;
	private final List<CD> mpiAckCodes;

	public MPIIntegrationException(SExceptionInfo info, String message, List<CD> mpiAckCodes, Throwable cause) {
		super(message, cause);
		this.info = info;
		this.mpiAckCodes = mpiAckCodes;
	}

	public SExceptionInfo getInfo() {
		return info;
	}

	public List<CD> getMpiAckCodes() {
		return mpiAckCodes;
	}
}
