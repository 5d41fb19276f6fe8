// Stand-in: HL7 v3 library – reads the patients of a PDQ response (live objects).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FindCandidatesResponseExtractor {
  public static int countPatient(PRPAIN201306UV02 r) { return patients(r).size(); }

  public static Patient extractPatient(PRPAIN201306UV02 r, int index) {
    List<Patient> patients = patients(r);
    return index >= 0 && index < patients.size() ? patients.get(index) : null;
  }

  private static List<Patient> patients(PRPAIN201306UV02 r) {
    List<Patient> patients = new ArrayList<>();
    if (r != null && r.getControlActProcess() != null)
      for (var s : r.getControlActProcess().getSubject())
        Optional.ofNullable(s.getRegistrationEvent()).map(e -> e.getSubject1()).map(x -> x.getPatient()).ifPresent(patients::add);
    return patients;
  }
}
