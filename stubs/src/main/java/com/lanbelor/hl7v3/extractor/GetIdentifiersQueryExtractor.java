// Stand-in: HL7 v3 library – reads the patient identifiers of a PIX query (live ids, new list).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.ArrayList;
import java.util.List;

public class GetIdentifiersQueryExtractor {
  public static List<II> extractPatientIdentifier(PRPAIN201309UV02 m) {
    List<II> ids = new ArrayList<>();
    var cap = m.getControlActProcess();
    if (cap != null && cap.getQueryByParameter() != null && cap.getQueryByParameter().getParameterList() != null)
      cap.getQueryByParameter().getParameterList().getPatientIdentifier().forEach(p -> ids.addAll(p.getValue()));
    return ids;
  }
}
