// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class PRPAIN201310UV02MFMIMT700711UV01Subject2 {
  @XmlAttribute String typeCode = "SBJ";
  PRPAMT201304UV02Patient patient;
  public PRPAMT201304UV02Patient getPatient() { return patient; }
  public void setPatient(PRPAMT201304UV02Patient v) { patient = v; }
}
