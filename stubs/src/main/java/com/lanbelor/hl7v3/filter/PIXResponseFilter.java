// Stand-in: HL7 v3 library – drops the patient of a PIX response when invisible, else prunes its ids.
package com.lanbelor.hl7v3.filter;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PIXResponseFilter extends HL7V3ResponseMessageFilter<PRPAIN201310UV02> {
  public PIXResponseFilter(List<String> sourceDomains, List<String> readOnlyDomains, List<String> keepDomains, II patientID) {
    super(sourceDomains, readOnlyDomains, keepDomains, patientID);
  }

  @Override
  public PRPAIN201310UV02 filter(PRPAIN201310UV02 message) {
    var cap = message.getControlActProcess();
    if (cap == null) return message;
    List<II> queried = new ArrayList<>();
    if (cap.getQueryByParameter() != null && cap.getQueryByParameter().getParameterList() != null)
      cap.getQueryByParameter().getParameterList().getPatientIdentifier().forEach(p -> queried.addAll(p.getValue()));
    if (cap.getSubject().removeIf(s -> !isVisible(patient(s), queried)) && cap.getSubject().isEmpty()) notFound(cap.getQueryAck());
    cap.getSubject().forEach(s -> prune(patient(s)));
    return message;
  }

  private static PRPAMT201304UV02Patient patient(PRPAIN201310UV02MFMIMT700711UV01Subject1 s) {
    return Optional.ofNullable(s.getRegistrationEvent()).map(e -> e.getSubject1()).map(x -> x.getPatient()).orElse(null);
  }
}
