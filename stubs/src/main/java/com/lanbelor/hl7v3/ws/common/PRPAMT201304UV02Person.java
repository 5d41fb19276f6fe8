// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class PRPAMT201304UV02Person {
  @XmlAttribute String classCode = "PSN";
  @XmlAttribute String determinerCode = "INSTANCE";
  List<PN> name;
  public List<PN> getName() { if (name == null) name = new ArrayList<>(); return name; }
}
