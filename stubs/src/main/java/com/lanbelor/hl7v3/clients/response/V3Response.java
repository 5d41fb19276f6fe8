// Stand-in of the maker's HL7 v3 library: answer of an HL7 v3 client call, or the failure that replaced it.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

public class V3Response {
	private final ResponseMessage response;
	private final Throwable throwable;

	public V3Response(ResponseMessage response, Throwable throwable) {
		this.response = response;
		this.throwable = throwable;
	}

	public boolean isSuccess() { return throwable == null && response != null && AcknowledgementExtractor.isSuccess(response); }

	// The failure; for an error acknowledgement its details; null on success.
	public Throwable getThrowable() {
		if (throwable != null || isSuccess()) return throwable;
		return new Exception(response == null ? "No response" : AcknowledgementExtractor.extractErrorDetails(response));
	}
}
