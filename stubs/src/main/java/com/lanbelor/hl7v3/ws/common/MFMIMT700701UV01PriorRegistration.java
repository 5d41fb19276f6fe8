// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MFMIMT700701UV01PriorRegistration {
  @XmlAttribute String classCode = "REG";
  @XmlAttribute String moodCode = "EVN";
  CS statusCode;
  MFMIMT700701UV01Subject3 subject1;
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public MFMIMT700701UV01Subject3 getSubject1() { return subject1; }
  public void setSubject1(MFMIMT700701UV01Subject3 v) { subject1 = v; }
}
