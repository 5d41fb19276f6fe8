// Stand-in: HL7 v3 library – builds a record nullified (PRPA_IN201303UV02) message with its subject ready.
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.ws.common.*;

public class RecordNullifiedCreator extends BasicCreator<PRPAIN201303UV02> {
  public RecordNullifiedCreator() {
    super(new PRPAIN201303UV02(), "PRPA_IN201303UV02", "AL", true);
    var event = new PRPAIN201303UV02MFMIMT700701UV01RegistrationEvent();
    event.setStatusCode(cs("active"));
    event.setSubject1(new PRPAIN201303UV02MFMIMT700701UV01Subject2());
    var subject = new PRPAIN201303UV02MFMIMT700701UV01Subject1();
    subject.setRegistrationEvent(event);
    var cap = new PRPAIN201303UV02MFMIMT700701UV01ControlActProcess();
    cap.setCode(triggerEvent("PRPA_TE201303UV02"));
    cap.getSubject().add(subject);
    message.setControlActProcess(cap);
  }
}
