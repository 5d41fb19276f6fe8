// Stand-in: HL7 v3 library – builds the MCCI_IN000002UV01 answer to a request (AA, or AE with the error text).
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;

public class ResponseMessageCreator {
  public static MCCIIN000002UV01 createResponseMessage(Message request, String errorText) throws InvalidFieldException {
    var creator = new AcknowledgementCreator();
    creator.setSender(MessageExtractor.extractReceiverID(request), MessageExtractor.extractReceiverOrganizationID(request));
    creator.addReceiver(MessageExtractor.extractSenderID(request), MessageExtractor.extractSenderOrganizationID(request));
    MCCIIN000002UV01 rsp = (MCCIIN000002UV01) creator.getMessage();
    rsp.getAcknowledgement().add(AcknowledgementDtCreator.createAcknowledgement(request.getId(),
        errorText == null ? AcknowledgementType.AA : AcknowledgementType.AE, errorText, AcknowledgementDetailType.E,
        null, null, MCCIMT000300UV01Acknowledgement.class));
    return rsp;
  }
}
