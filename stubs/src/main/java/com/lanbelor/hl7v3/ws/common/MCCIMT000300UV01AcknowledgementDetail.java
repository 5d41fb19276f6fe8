// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

public class MCCIMT000300UV01AcknowledgementDetail {
  @XmlAttribute AcknowledgementDetailType typeCode;
  CE code;
  ED text;
  ST location;
  public AcknowledgementDetailType getTypeCode() { return typeCode; }
  public void setTypeCode(AcknowledgementDetailType v) { typeCode = v; }
  public CE getCode() { return code; }
  public void setCode(CE v) { code = v; }
  public ED getText() { return text; }
  public void setText(ED v) { text = v; }
  public ST getLocation() { return location; }
  public void setLocation(ST v) { location = v; }
}
