// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class MCCIMT000100UV01Organization {
  @XmlAttribute String classCode = "ORG";
  @XmlAttribute String determinerCode = "INSTANCE";
  List<II> id;
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
}
