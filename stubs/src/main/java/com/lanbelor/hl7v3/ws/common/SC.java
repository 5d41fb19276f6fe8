// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

@XmlType(name = "SC")
public class SC extends ST {
  @XmlAttribute String code;
  @XmlAttribute String codeSystem;
  public String getCode() { return code; }
  public void setCode(String v) { code = v; }
  public String getCodeSystem() { return codeSystem; }
  public void setCodeSystem(String v) { codeSystem = v; }
}
