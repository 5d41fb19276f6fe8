// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

public class PRPAMT201306UV02MatchAlgorithm {
  ST value;
  ST semanticsText;
  public ST getValue() { return value; }
  public void setValue(ST v) { value = v; }
  public ST getSemanticsText() { return semanticsText; }
  public void setSemanticsText(ST v) { semanticsText = v; }
}
