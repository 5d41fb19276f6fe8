// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.Person;

@XmlTransient
public abstract class PersonBase implements Person {
  @XmlAttribute String classCode = "PSN";
  @XmlAttribute String determinerCode = "INSTANCE";
  List<PN> name;
  CE administrativeGenderCode;
  TS birthTime;
  List<AD> addr;
  public List<PN> getName() { if (name == null) name = new ArrayList<>(); return name; }
  public CE getAdministrativeGenderCode() { return administrativeGenderCode; }
  public void setAdministrativeGenderCode(CE v) { administrativeGenderCode = v; }
  public TS getBirthTime() { return birthTime; }
  public void setBirthTime(TS v) { birthTime = v; }
  public List<AD> getAddr() { if (addr == null) addr = new ArrayList<>(); return addr; }
}
