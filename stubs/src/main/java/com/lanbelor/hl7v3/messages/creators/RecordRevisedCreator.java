// Stand-in: HL7 v3 library – builds a record revised (PRPA_IN201302UV02) message with its subject ready.
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.ws.common.*;

public class RecordRevisedCreator extends BasicCreator<PRPAIN201302UV02> {
  public RecordRevisedCreator() {
    super(new PRPAIN201302UV02(), "PRPA_IN201302UV02", "AL", true);
    var event = new PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent();
    event.setStatusCode(cs("active"));
    event.setSubject1(new PRPAIN201302UV02MFMIMT700701UV01Subject2());
    var subject = new PRPAIN201302UV02MFMIMT700701UV01Subject1();
    subject.setRegistrationEvent(event);
    var cap = new PRPAIN201302UV02MFMIMT700701UV01ControlActProcess();
    cap.setCode(triggerEvent("PRPA_TE201302UV02"));
    cap.getSubject().add(subject);
    message.setControlActProcess(cap);
  }
}
