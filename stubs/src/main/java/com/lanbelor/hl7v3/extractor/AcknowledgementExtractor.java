// Stand-in: HL7 v3 library – reads the acknowledgements of a response message.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AcknowledgementExtractor {
  public static boolean isSuccess(ResponseMessage r) {
    return r != null && !r.getAcknowledgement().isEmpty() && r.getAcknowledgement().stream()
        .allMatch(a -> a.getTypeCode() != null && List.of("AA", "CA").contains(a.getTypeCode().getCode()));
  }

  public static List<CD> extractAcknowledgementDetailCodes(ResponseMessage r, AcknowledgementType ackType, AcknowledgementDetailType detailType) {
    List<CD> codes = new ArrayList<>();
    if (r == null) return codes;
    for (MCCIMT000300UV01Acknowledgement a : r.getAcknowledgement())
      if (ackType == null || a.getTypeCode() != null && ackType.value().equals(a.getTypeCode().getCode()))
        for (MCCIMT000300UV01AcknowledgementDetail d : a.getAcknowledgementDetail())
          if ((detailType == null || detailType == d.getTypeCode()) && d.getCode() != null) codes.add(d.getCode());
    return codes;
  }

  public static String extractErrorDetails(ResponseMessage r) {
    if (r == null) return "";
    return r.getAcknowledgement().stream().flatMap(a -> a.getAcknowledgementDetail().stream()).map(d -> {
      String code = d.getCode() == null ? null : d.getCode().getCode();
      String text = d.getText() == null ? null : d.getText().getValue();
      return code == null ? text : text == null ? code : code + ": " + text;
    }).filter(s -> s != null).collect(Collectors.joining("; "));
  }
}
