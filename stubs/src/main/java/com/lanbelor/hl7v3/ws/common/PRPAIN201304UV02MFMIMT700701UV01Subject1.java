// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class PRPAIN201304UV02MFMIMT700701UV01Subject1 {
  @XmlAttribute String typeCode = "SUBJ";
  @XmlAttribute Boolean contextConductionInd = Boolean.FALSE;
  PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent registrationEvent;
  public PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent getRegistrationEvent() { return registrationEvent; }
  public void setRegistrationEvent(PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent v) { registrationEvent = v; }
}
