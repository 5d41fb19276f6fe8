// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MFMIMT700701UV01Subject3 {
  @XmlAttribute String typeCode = "SBJ";
  MFMIMT700701UV01PriorRegisteredRole priorRegisteredRole;
  public MFMIMT700701UV01PriorRegisteredRole getPriorRegisteredRole() { return priorRegisteredRole; }
  public void setPriorRegisteredRole(MFMIMT700701UV01PriorRegisteredRole v) { priorRegisteredRole = v; }
}
