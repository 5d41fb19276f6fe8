// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

public class MCCIMT000100UV01AttentionLine {
  SC keyWordText;
  ST value;
  public SC getKeyWordText() { return keyWordText; }
  public void setKeyWordText(SC v) { keyWordText = v; }
  public ST getValue() { return value; }
  public void setValue(ST v) { value = v; }
}
