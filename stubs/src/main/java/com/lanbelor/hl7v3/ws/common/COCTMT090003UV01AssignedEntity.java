// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import javax.xml.bind.JAXBElement;

public class COCTMT090003UV01AssignedEntity {
  @XmlAttribute String classCode;
  List<II> id;
  @XmlElementRef(name = "assignedOrganization", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<COCTMT090003UV01Organization> assignedOrganization;
  public String getClassCode() { return classCode; }
  public void setClassCode(String v) { classCode = v; }
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public JAXBElement<COCTMT090003UV01Organization> getAssignedOrganization() { return assignedOrganization; }
  public void setAssignedOrganization(JAXBElement<COCTMT090003UV01Organization> v) { assignedOrganization = v; }
}
