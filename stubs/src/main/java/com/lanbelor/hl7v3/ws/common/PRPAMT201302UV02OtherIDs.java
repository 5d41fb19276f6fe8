// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;

public class PRPAMT201302UV02OtherIDs implements OtherIDs {
  @XmlAttribute List<String> classCode;
  List<PRPAMT201302UV02OtherIDsId> id;
  COCTMT150002UV01Organization scopingOrganization;
  public List<String> getClassCode() { if (classCode == null) classCode = new ArrayList<>(); return classCode; }
  public List<PRPAMT201302UV02OtherIDsId> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public COCTMT150002UV01Organization getScopingOrganization() { return scopingOrganization; }
  public void setScopingOrganization(COCTMT150002UV01Organization v) { scopingOrganization = v; }
}
