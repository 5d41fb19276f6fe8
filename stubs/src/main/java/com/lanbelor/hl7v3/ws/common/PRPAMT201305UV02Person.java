// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;

public class PRPAMT201305UV02Person extends PersonBase {
  List<PRPAMT201305UV02OtherIDs> asOtherIDs;
  public List<PRPAMT201305UV02OtherIDs> getAsOtherIDs() { if (asOtherIDs == null) asOtherIDs = new ArrayList<>(); return asOtherIDs; }
}
