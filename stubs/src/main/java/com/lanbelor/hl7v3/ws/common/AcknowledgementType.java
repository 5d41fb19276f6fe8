// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

public enum AcknowledgementType {
  AA, AE, AR, CA, CE, CR;
  public String value() { return name(); }
  public static AcknowledgementType fromValue(String v) { return valueOf(v); }
}
