// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class COCTMT150003UV03Organization {
  @XmlAttribute String classCode;
  @XmlAttribute String determinerCode;
  List<II> id;
  List<ON> name;
  List<COCTMT150003UV03ContactParty> contactParty;
  public String getClassCode() { return classCode; }
  public void setClassCode(String v) { classCode = v; }
  public String getDeterminerCode() { return determinerCode; }
  public void setDeterminerCode(String v) { determinerCode = v; }
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public List<ON> getName() { if (name == null) name = new ArrayList<>(); return name; }
  public List<COCTMT150003UV03ContactParty> getContactParty() { if (contactParty == null) contactParty = new ArrayList<>(); return contactParty; }
}
