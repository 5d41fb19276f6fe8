// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class PRPAIN201306UV02MFMIMT700711UV01ControlActProcess {
  @XmlAttribute String classCode = "CACT";
  @XmlAttribute String moodCode = "EVN";
  CD code;
  List<PRPAIN201306UV02MFMIMT700711UV01Subject1> subject;
  MFMIMT700711UV01QueryAck queryAck;
  PRPAMT201306UV02QueryByParameter queryByParameter;
  public CD getCode() { return code; }
  public void setCode(CD v) { code = v; }
  public List<PRPAIN201306UV02MFMIMT700711UV01Subject1> getSubject() { if (subject == null) subject = new ArrayList<>(); return subject; }
  public MFMIMT700711UV01QueryAck getQueryAck() { return queryAck; }
  public void setQueryAck(MFMIMT700711UV01QueryAck v) { queryAck = v; }
  public PRPAMT201306UV02QueryByParameter getQueryByParameter() { return queryByParameter; }
  public void setQueryByParameter(PRPAMT201306UV02QueryByParameter v) { queryByParameter = v; }
}
