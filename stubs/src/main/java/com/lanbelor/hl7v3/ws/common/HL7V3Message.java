// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;

@XmlTransient
public abstract class HL7V3Message implements Message {
  II id;
  TS creationTime;
  II interactionId;
  CS processingCode;
  CS processingModeCode;
  CS acceptAckCode;
  INT sequenceNumber;
  List<MCCIMT000100UV01Receiver> receiver;
  MCCIMT000100UV01Sender sender;
  List<MCCIMT000300UV01Acknowledgement> acknowledgement;
  @XmlAttribute(name = "ITSVersion") String itsVersion = "XML_1.0";
  public II getId() { return id; }
  public void setId(II v) { id = v; }
  public TS getCreationTime() { return creationTime; }
  public void setCreationTime(TS v) { creationTime = v; }
  public II getInteractionId() { return interactionId; }
  public void setInteractionId(II v) { interactionId = v; }
  public CS getProcessingCode() { return processingCode; }
  public void setProcessingCode(CS v) { processingCode = v; }
  public CS getProcessingModeCode() { return processingModeCode; }
  public void setProcessingModeCode(CS v) { processingModeCode = v; }
  public CS getAcceptAckCode() { return acceptAckCode; }
  public void setAcceptAckCode(CS v) { acceptAckCode = v; }
  public INT getSequenceNumber() { return sequenceNumber; }
  public void setSequenceNumber(INT v) { sequenceNumber = v; }
  public List<MCCIMT000100UV01Receiver> getReceiver() { if (receiver == null) receiver = new ArrayList<>(); return receiver; }
  public MCCIMT000100UV01Sender getSender() { return sender; }
  public void setSender(MCCIMT000100UV01Sender v) { sender = v; }
  public List<MCCIMT000300UV01Acknowledgement> getAcknowledgement() { if (acknowledgement == null) acknowledgement = new ArrayList<>(); return acknowledgement; }
}
