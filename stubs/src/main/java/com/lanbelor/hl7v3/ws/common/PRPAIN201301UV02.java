// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

@XmlRootElement(name = "PRPA_IN201301UV02")
public class PRPAIN201301UV02 extends HL7V3Message {
  PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess;
  public PRPAIN201301UV02MFMIMT700701UV01ControlActProcess getControlActProcess() { return controlActProcess; }
  public void setControlActProcess(PRPAIN201301UV02MFMIMT700701UV01ControlActProcess v) { controlActProcess = v; }
}
