// Stand-in: HL7 v3 library – builds an MCCI_IN000002UV01 accept acknowledgement.
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.ws.common.*;

public class AcknowledgementCreator extends BasicCreator<MCCIIN000002UV01> {
  public AcknowledgementCreator() { super(new MCCIIN000002UV01(), "MCCI_IN000002UV01", "NE", false); }

  public void addERRORAcknowledgement(II targetMessageId, String text, String code, String codeSystem) {
    MCCIMT000300UV01Acknowledgement ack = AcknowledgementDtCreator.createAcknowledgement(targetMessageId,
        AcknowledgementType.AE, text, AcknowledgementDetailType.E, code, null, MCCIMT000300UV01Acknowledgement.class);
    if (code != null && !ack.getAcknowledgementDetail().isEmpty())
      ack.getAcknowledgementDetail().get(0).getCode().setCodeSystem(codeSystem);
    message.getAcknowledgement().add(ack);
  }
}
