// Stand-in: HL7 v3 library – removes invisible patients from a PDQ response and prunes the ids of the others.
package com.lanbelor.hl7v3.filter;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.List;
import java.util.Optional;

public class PDQResponseFilter extends HL7V3ResponseMessageFilter<PRPAIN201306UV02> {
  public PDQResponseFilter(List<String> sourceDomains, List<String> readOnlyDomains, List<String> keepDomains, II patientID) {
    super(sourceDomains, readOnlyDomains, keepDomains, patientID);
  }

  @Override
  public PRPAIN201306UV02 filter(PRPAIN201306UV02 message) {
    var cap = message.getControlActProcess();
    if (cap == null) return message;
    cap.getSubject().removeIf(s -> !isVisible(patient(s), List.of()));
    cap.getSubject().forEach(s -> prune(patient(s)));
    int n = cap.getSubject().size();
    if (cap.getQueryAck() != null) {
      var quantity = new INT();
      quantity.setValue(Integer.toString(n));
      cap.getQueryAck().setResultTotalQuantity(quantity);
      cap.getQueryAck().setResultCurrentQuantity(quantity);
    }
    if (n == 0) notFound(cap.getQueryAck());
    return message;
  }

  private static PRPAMT201310UV02Patient patient(PRPAIN201306UV02MFMIMT700711UV01Subject1 s) {
    return Optional.ofNullable(s.getRegistrationEvent()).map(e -> e.getSubject1()).map(x -> x.getPatient()).orElse(null);
  }
}
