// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class PRPAIN201309UV02QUQIMT021001UV01ControlActProcess {
  @XmlAttribute String classCode = "CACT";
  @XmlAttribute String moodCode = "EVN";
  CD code;
  PRPAMT201307UV02QueryByParameter queryByParameter;
  public CD getCode() { return code; }
  public void setCode(CD v) { code = v; }
  public PRPAMT201307UV02QueryByParameter getQueryByParameter() { return queryByParameter; }
  public void setQueryByParameter(PRPAMT201307UV02QueryByParameter v) { queryByParameter = v; }
}
