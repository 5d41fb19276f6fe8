// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent {
  @XmlAttribute String classCode = "REG";
  @XmlAttribute String moodCode = "EVN";
  List<II> id;
  CS statusCode;
  PRPAIN201301UV02MFMIMT700701UV01Subject2 subject1;
  MFMIMT700701UV01Custodian custodian;
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public PRPAIN201301UV02MFMIMT700701UV01Subject2 getSubject1() { return subject1; }
  public void setSubject1(PRPAIN201301UV02MFMIMT700701UV01Subject2 v) { subject1 = v; }
  public MFMIMT700701UV01Custodian getCustodian() { return custodian; }
  public void setCustodian(MFMIMT700701UV01Custodian v) { custodian = v; }
}
