// Stand-in: HL7 v3 library – base of the response filters: patient visibility and id pruning by domain.
package com.lanbelor.hl7v3.filter;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.*;
import java.util.*;

public abstract class HL7V3ResponseMessageFilter<T extends ResponseMessage> {
  protected final List<String> sourceDomains, readOnlyDomains, keepDomains;
  protected final II patientID;

  protected HL7V3ResponseMessageFilter(List<String> sourceDomains, List<String> readOnlyDomains, List<String> keepDomains, II patientID) {
    this.sourceDomains = sourceDomains;
    this.readOnlyDomains = readOnlyDomains;
    this.keepDomains = keepDomains;
    this.patientID = patientID;
  }

  public abstract T filter(T message);

  protected boolean isVisible(Patient patient, List<II> alsoMatching) {
    List<II> ids = PatientExtractor.extractGroupedIDs(patient);
    if (patientID != null) {
      ids.addAll(alsoMatching);
      return ids.stream().anyMatch(id -> id != null && Objects.equals(id.getRoot(), patientID.getRoot())
          && Objects.equals(id.getExtension(), patientID.getExtension()));
    }
    if (sourceDomains == null) return true;
    Set<String> domains = new HashSet<>(sourceDomains);
    if (readOnlyDomains != null) domains.addAll(readOnlyDomains);
    domains.remove(null);
    return domains.contains("*") || ids.stream().anyMatch(id -> id != null && domains.contains(id.getRoot()));
  }

  protected void prune(Patient patient) {
    if (patient == null) return;
    patient.getId().removeIf(id -> !keep(id));
    if (patient.getPatientPerson() != null && patient.getPatientPerson().getValue() instanceof Person person) {
      person.getAsOtherIDs().forEach(o -> o.getId().removeIf(id -> !keep(id)));
      person.getAsOtherIDs().removeIf(o -> o.getId().isEmpty());
    }
  }

  private boolean keep(II id) {
    return id != null && (keepDomains == null || keepDomains.contains("*") || keepDomains.contains(id.getRoot()));
  }

  protected static void notFound(MFMIMT700711UV01QueryAck ack) {
    if (ack != null && ack.getQueryResponseCode() != null && "OK".equals(ack.getQueryResponseCode().getCode()))
      ack.getQueryResponseCode().setCode("NF");
  }
}
