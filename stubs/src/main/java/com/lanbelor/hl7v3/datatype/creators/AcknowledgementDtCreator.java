// Stand-in: HL7 v3 library – creates acknowledgements and acknowledgement details.
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.holders.AcknowledgementDetailHolder;

public class AcknowledgementDtCreator {
  public static <T extends MCCIMT000300UV01Acknowledgement> T createAcknowledgement(II targetMessageId, AcknowledgementType type,
      String detailText, AcknowledgementDetailType detailType, String detailCode, String detailLocation, Class<T> ackClass) {
    T ack = IdentifierCreator.newInstance(ackClass);
    if (type != null) {
      var typeCode = new CS();
      typeCode.setCode(type.value());
      ack.setTypeCode(typeCode);
    }
    if (targetMessageId != null) {
      var target = new MCCIMT000300UV01TargetMessage();
      target.setId(targetMessageId);
      ack.setTargetMessage(target);
    }
    if (detailText != null)
      ack.getAcknowledgementDetail().add(createAcknowledgementDetail(
          new AcknowledgementDetailHolder(detailCode, detailType, detailLocation, detailText), MCCIMT000300UV01AcknowledgementDetail.class));
    return ack;
  }

  public static <T extends MCCIMT000300UV01AcknowledgementDetail> T createAcknowledgementDetail(AcknowledgementDetailHolder holder, Class<T> detailClass) {
    T detail = IdentifierCreator.newInstance(detailClass);
    detail.setTypeCode(holder.getTypeCode());
    if (holder.getCode() != null) {
      var code = new CE();
      code.setCode(holder.getCode());
      detail.setCode(code);
    }
    if (holder.getText() != null) {
      var text = new ED();
      text.setValue(holder.getText());
      detail.setText(text);
    }
    if (holder.getLocation() != null) {
      var location = new ST();
      location.setValue(holder.getLocation());
      detail.setLocation(location);
    }
    return detail;
  }
}
