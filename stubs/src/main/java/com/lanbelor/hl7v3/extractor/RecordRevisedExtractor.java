// Stand-in: HL7 v3 library – extracts the patient and the reason code of a record revised message.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.*;

public class RecordRevisedExtractor extends PatientExtractor {
  public static Patient extractPatient(PRPAIN201302UV02 m) { return extractPatient((Message) m); }

  public static String extractReasonCode(Message m) {
    if (!(m instanceof PRPAIN201302UV02 r) || r.getControlActProcess() == null) return null;
    CE reason = first(r.getControlActProcess().getReasonCode());
    return reason == null ? null : reason.getCode();
  }
}
