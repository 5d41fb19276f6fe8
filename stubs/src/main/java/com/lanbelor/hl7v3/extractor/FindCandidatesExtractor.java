// Stand-in: HL7 v3 library – reads a PDQ query (live queryByParameter, new list of living subject ids).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.ArrayList;
import java.util.List;

public class FindCandidatesExtractor {
  public static PRPAMT201306UV02QueryByParameter extractQueryByParameter(PRPAIN201305UV02 m) {
    if (m.getControlActProcess() == null || m.getControlActProcess().getQueryByParameter() == null) return null;
    return m.getControlActProcess().getQueryByParameter().getValue();
  }

  public static List<II> extractLivingSubjectId(PRPAIN201305UV02 m) {
    List<II> ids = new ArrayList<>();
    PRPAMT201306UV02QueryByParameter q = extractQueryByParameter(m);
    if (q != null && q.getParameterList() != null)
      q.getParameterList().getLivingSubjectId().forEach(p -> ids.addAll(p.getValue()));
    return ids;
  }
}
