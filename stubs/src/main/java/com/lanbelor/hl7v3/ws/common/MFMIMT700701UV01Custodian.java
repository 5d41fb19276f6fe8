// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class MFMIMT700701UV01Custodian {
  @XmlAttribute List<String> typeCode;
  COCTMT090003UV01AssignedEntity assignedEntity;
  public List<String> getTypeCode() { if (typeCode == null) typeCode = new ArrayList<>(); return typeCode; }
  public COCTMT090003UV01AssignedEntity getAssignedEntity() { return assignedEntity; }
  public void setAssignedEntity(COCTMT090003UV01AssignedEntity v) { assignedEntity = v; }
}
