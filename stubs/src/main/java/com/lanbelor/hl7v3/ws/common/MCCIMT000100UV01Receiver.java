// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MCCIMT000100UV01Receiver {
  @XmlAttribute String typeCode = "RCV";
  MCCIMT000100UV01Device device;
  public MCCIMT000100UV01Device getDevice() { return device; }
  public void setDevice(MCCIMT000100UV01Device v) { device = v; }
}
