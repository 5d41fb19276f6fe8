// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MCCIMT000100UV01Agent {
  @XmlAttribute String classCode = "AGNT";
  MCCIMT000100UV01Organization representedOrganization;
  public MCCIMT000100UV01Organization getRepresentedOrganization() { return representedOrganization; }
  public void setRepresentedOrganization(MCCIMT000100UV01Organization v) { representedOrganization = v; }
}
