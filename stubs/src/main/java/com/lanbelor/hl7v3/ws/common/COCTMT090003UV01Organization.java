// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class COCTMT090003UV01Organization {
  @XmlAttribute String classCode;
  @XmlAttribute String determinerCode;
  List<EN> name;
  public String getClassCode() { return classCode; }
  public void setClassCode(String v) { classCode = v; }
  public String getDeterminerCode() { return determinerCode; }
  public void setDeterminerCode(String v) { determinerCode = v; }
  public List<EN> getName() { if (name == null) name = new ArrayList<>(); return name; }
}
