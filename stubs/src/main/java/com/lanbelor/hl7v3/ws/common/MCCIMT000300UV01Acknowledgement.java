// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;

public class MCCIMT000300UV01Acknowledgement {
  CS typeCode;
  MCCIMT000300UV01TargetMessage targetMessage;
  List<MCCIMT000300UV01AcknowledgementDetail> acknowledgementDetail;
  public CS getTypeCode() { return typeCode; }
  public void setTypeCode(CS v) { typeCode = v; }
  public MCCIMT000300UV01TargetMessage getTargetMessage() { return targetMessage; }
  public void setTargetMessage(MCCIMT000300UV01TargetMessage v) { targetMessage = v; }
  public List<MCCIMT000300UV01AcknowledgementDetail> getAcknowledgementDetail() { if (acknowledgementDetail == null) acknowledgementDetail = new ArrayList<>(); return acknowledgementDetail; }
}
