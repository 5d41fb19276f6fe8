// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

@XmlRootElement(name = "PRPA_IN201306UV02")
public class PRPAIN201306UV02 extends HL7V3Message implements ResponseMessage {
  PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlActProcess;
  public PRPAIN201306UV02MFMIMT700711UV01ControlActProcess getControlActProcess() { return controlActProcess; }
  public void setControlActProcess(PRPAIN201306UV02MFMIMT700711UV01ControlActProcess v) { controlActProcess = v; }
}
