// Stand-in: HL7 v3 library – extracts the patient of a feed message and its grouped ids (live objects, new lists).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PatientExtractor extends MessageExtractor {
  public static Patient extractPatient(Message m) {
    if (m instanceof PRPAIN201301UV02 f) return Optional.ofNullable(f.getControlActProcess()).map(c -> first(c.getSubject()))
        .map(s -> s.getRegistrationEvent()).map(e -> e.getSubject1()).map(s -> s.getPatient()).orElse(null);
    if (m instanceof PRPAIN201302UV02 f) return Optional.ofNullable(f.getControlActProcess()).map(c -> first(c.getSubject()))
        .map(s -> s.getRegistrationEvent()).map(e -> e.getSubject1()).map(s -> s.getPatient()).orElse(null);
    if (m instanceof PRPAIN201303UV02 f) return Optional.ofNullable(f.getControlActProcess()).map(c -> first(c.getSubject()))
        .map(s -> s.getRegistrationEvent()).map(e -> e.getSubject1()).map(s -> s.getPatient()).orElse(null);
    if (m instanceof PRPAIN201304UV02 f) return Optional.ofNullable(f.getControlActProcess()).map(c -> first(c.getSubject()))
        .map(s -> s.getRegistrationEvent()).map(e -> e.getSubject1()).map(s -> s.getPatient()).orElse(null);
    return null;
  }

  public static List<II> extractGroupedIDs(Patient patient) {
    List<II> ids = new ArrayList<>();
    if (patient == null) return ids;
    ids.addAll(patient.getId());
    if (patient.getPatientPerson() != null && patient.getPatientPerson().getValue() instanceof Person person)
      person.getAsOtherIDs().forEach(o -> ids.addAll(o.getId()));
    return ids;
  }
}
