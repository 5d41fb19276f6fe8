// Stand-in: HL7 v3 library – builds a duplicates resolved (PRPA_IN201304UV02) message with its subject ready.
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.ws.common.*;

public class DuplicatesResolvedCreator extends BasicCreator<PRPAIN201304UV02> {
  private final PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent event = new PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent();

  public DuplicatesResolvedCreator() {
    super(new PRPAIN201304UV02(), "PRPA_IN201304UV02", "AL", true);
    event.setStatusCode(cs("active"));
    event.setSubject1(new PRPAIN201304UV02MFMIMT700701UV01Subject2());
    var subject = new PRPAIN201304UV02MFMIMT700701UV01Subject1();
    subject.setRegistrationEvent(event);
    var cap = new PRPAIN201304UV02MFMIMT700701UV01ControlActProcess();
    cap.setCode(triggerEvent("PRPA_TE201304UV02"));
    cap.getSubject().add(subject);
    message.setControlActProcess(cap);
  }

  public void addMegeId(II obsoleteId) {
    if (event.getReplacementOf().isEmpty()) {
      MFMIMT700701UV01PriorRegistration prior = new MFMIMT700701UV01PriorRegistration();
      prior.setStatusCode(cs("obsolete"));
      prior.setSubject1(new MFMIMT700701UV01Subject3());
      prior.getSubject1().setPriorRegisteredRole(new MFMIMT700701UV01PriorRegisteredRole());
      MFMIMT700701UV01ReplacementOf replacementOf = new MFMIMT700701UV01ReplacementOf();
      replacementOf.setPriorRegistration(prior);
      event.getReplacementOf().add(replacementOf);
    }
    event.getReplacementOf().get(0).getPriorRegistration().getSubject1().getPriorRegisteredRole().getId().add(obsoleteId);
  }
}
