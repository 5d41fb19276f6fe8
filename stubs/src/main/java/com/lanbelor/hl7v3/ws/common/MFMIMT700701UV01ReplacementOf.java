// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MFMIMT700701UV01ReplacementOf {
  @XmlAttribute String typeCode = "RPLC";
  MFMIMT700701UV01PriorRegistration priorRegistration;
  public MFMIMT700701UV01PriorRegistration getPriorRegistration() { return priorRegistration; }
  public void setPriorRegistration(MFMIMT700701UV01PriorRegistration v) { priorRegistration = v; }
}
