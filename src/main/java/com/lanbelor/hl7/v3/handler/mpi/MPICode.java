package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.hl7v3.ws.common.CD;

/**
 * One MPI acknowledgement code of a clearing entry.
 */
public class MPICode {

	private final String code;

	public MPICode(CD code) {
		this.code = code.getCode();
	}

	@Override
	public String toString() {
		return code;
	}
}
