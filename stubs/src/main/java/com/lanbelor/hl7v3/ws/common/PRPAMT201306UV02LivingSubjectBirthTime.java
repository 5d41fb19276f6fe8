// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;

public class PRPAMT201306UV02LivingSubjectBirthTime {
  List<IVLTS> value;
  ST semanticsText;
  public List<IVLTS> getValue() { if (value == null) value = new ArrayList<>(); return value; }
  public ST getSemanticsText() { return semanticsText; }
  public void setSemanticsText(ST v) { semanticsText = v; }
}
