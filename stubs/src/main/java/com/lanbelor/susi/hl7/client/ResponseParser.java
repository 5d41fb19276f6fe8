// Stand-in of the maker's HL7 v3 client library: checks an HL7 v3 answer and turns a rejected one into the transaction's response.
package com.lanbelor.susi.hl7.client;

import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

public class ResponseParser {
	// true for a successful ack or with CONTINUE; otherwise the answer becomes the SOAP response and false is returned.
	public static boolean parseResponse(ResponseMessage response, SusiSoapTransactionInstance trans, HandlerTerminationCondition treatExceptionAs)
			throws Exception {
		if (AcknowledgementExtractor.isSuccess(response)) return true;
		String details = response == null ? "no response" : AcknowledgementExtractor.extractErrorDetails(response);
		if (treatExceptionAs == HandlerTerminationCondition.CONTINUE) {
			trans.stl().info("HL7 v3 answer not successful, continuing: " + details);
			return true;
		}
		trans.stl().error("HL7 v3 answer not successful: " + details);
		if (response != null) trans.data().createSetSoapRsp(MessageMarshaller.toDocument(response).getDocumentElement(), trans.stl());
		return false;
	}
}
