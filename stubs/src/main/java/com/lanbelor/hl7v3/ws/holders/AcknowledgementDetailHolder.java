// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;

public class AcknowledgementDetailHolder {
  private final String code, location, text;
  private final AcknowledgementDetailType typeCode;
  public AcknowledgementDetailHolder(String code, AcknowledgementDetailType typeCode, String location, String text) {
    this.code = code; this.typeCode = typeCode; this.location = location; this.text = text;
  }
  public String getCode() { return code; }
  public AcknowledgementDetailType getTypeCode() { return typeCode; }
  public String getLocation() { return location; }
  public String getText() { return text; }
}
