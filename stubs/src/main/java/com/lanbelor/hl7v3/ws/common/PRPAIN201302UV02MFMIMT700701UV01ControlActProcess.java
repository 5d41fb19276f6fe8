// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class PRPAIN201302UV02MFMIMT700701UV01ControlActProcess {
  @XmlAttribute String classCode = "CACT";
  @XmlAttribute String moodCode = "EVN";
  CD code;
  List<CE> reasonCode;
  List<PRPAIN201302UV02MFMIMT700701UV01Subject1> subject;
  public CD getCode() { return code; }
  public void setCode(CD v) { code = v; }
  public List<CE> getReasonCode() { if (reasonCode == null) reasonCode = new ArrayList<>(); return reasonCode; }
  public List<PRPAIN201302UV02MFMIMT700701UV01Subject1> getSubject() { if (subject == null) subject = new ArrayList<>(); return subject; }
}
