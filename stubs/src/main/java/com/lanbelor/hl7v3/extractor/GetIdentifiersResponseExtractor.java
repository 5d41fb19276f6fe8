// Stand-in: HL7 v3 library – reads the patient ids of a PIX response (live ids, new list, never null).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class GetIdentifiersResponseExtractor {
  public static List<II> extractPatientIDs(PRPAIN201310UV02 r) {
    List<II> ids = new ArrayList<>();
    if (r != null && r.getControlActProcess() != null)
      for (var s : r.getControlActProcess().getSubject())
        Optional.ofNullable(s.getRegistrationEvent()).map(e -> e.getSubject1()).map(x -> x.getPatient()).ifPresent(p -> ids.addAll(p.getId()));
    return ids;
  }
}
