// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;

public class MCCIMT000100UV01Device {
  @XmlAttribute String classCode = "DEV";
  @XmlAttribute String determinerCode = "INSTANCE";
  List<II> id;
  MCCIMT000100UV01Agent asAgent;
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public MCCIMT000100UV01Agent getAsAgent() { return asAgent; }
  public void setAsAgent(MCCIMT000100UV01Agent v) { asAgent = v; }
}
