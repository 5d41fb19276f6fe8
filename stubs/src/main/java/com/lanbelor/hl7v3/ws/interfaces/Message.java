// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.*;
import java.util.List;

public interface Message {
  II getId();
  void setId(II v);
  TS getCreationTime();
  void setCreationTime(TS v);
  II getInteractionId();
  void setInteractionId(II v);
  CS getProcessingCode();
  void setProcessingCode(CS v);
  CS getProcessingModeCode();
  void setProcessingModeCode(CS v);
  CS getAcceptAckCode();
  void setAcceptAckCode(CS v);
  INT getSequenceNumber();
  void setSequenceNumber(INT v);
  List<MCCIMT000100UV01Receiver> getReceiver();
  MCCIMT000100UV01Sender getSender();
  void setSender(MCCIMT000100UV01Sender v);
}
