// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

@XmlRootElement(name = "PRPA_IN201303UV02")
public class PRPAIN201303UV02 extends HL7V3Message {
  PRPAIN201303UV02MFMIMT700701UV01ControlActProcess controlActProcess;
  public PRPAIN201303UV02MFMIMT700701UV01ControlActProcess getControlActProcess() { return controlActProcess; }
  public void setControlActProcess(PRPAIN201303UV02MFMIMT700701UV01ControlActProcess v) { controlActProcess = v; }
}
