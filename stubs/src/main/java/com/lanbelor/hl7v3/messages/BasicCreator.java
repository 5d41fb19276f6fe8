// Stand-in: HL7 v3 library – common base of the message creators (header, sender, receivers).
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public abstract class BasicCreator<M extends HL7V3Message> {
  public static final String HL7_CODE_SYSTEM = "2.16.840.1.113883.1.6";
  protected final M message;
  private final boolean deviceRequired;

  protected BasicCreator(M message, String interactionId, String acceptAckCode, boolean deviceRequired) {
    this.message = message;
    this.deviceRequired = deviceRequired;
    var id = new II();
    id.setRoot(UUID.randomUUID().toString());
    message.setId(id);
    var now = new TS();
    now.setValue(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
    message.setCreationTime(now);
    var interaction = new II();
    interaction.setRoot(HL7_CODE_SYSTEM);
    interaction.setExtension(interactionId);
    message.setInteractionId(interaction);
    message.setProcessingCode(cs("P"));
    message.setProcessingModeCode(cs("T"));
    message.setAcceptAckCode(cs(acceptAckCode));
  }

  public static II createNullID(String nullFlavor) {
    var id = new II();
    id.setNullFlavor(nullFlavor);
    return id;
  }

  protected static CS cs(String code) {
    var cs = new CS();
    cs.setCode(code);
    return cs;
  }

  protected static CD triggerEvent(String code) {
    var cd = new CD();
    cd.setCode(code);
    cd.setCodeSystem(HL7_CODE_SYSTEM);
    return cd;
  }

  private MCCIMT000100UV01Device device(II id, II organization) throws InvalidFieldException {
    if (id == null) {
      if (deviceRequired) throw new InvalidFieldException("The device id is mandatory");
      return null;
    }
    var device = new MCCIMT000100UV01Device();
    device.getId().add(id);
    if (organization != null) {
      MCCIMT000100UV01Organization org = new MCCIMT000100UV01Organization();
      org.getId().add(organization);
      MCCIMT000100UV01Agent agent = new MCCIMT000100UV01Agent();
      agent.setRepresentedOrganization(org);
      device.setAsAgent(agent);
    }
    return device;
  }

  public void setSender(II device, II organization) throws InvalidFieldException {
    MCCIMT000100UV01Device d = device(device, organization);
    if (d == null) return;
    var sender = new MCCIMT000100UV01Sender();
    sender.setDevice(d);
    message.setSender(sender);
  }

  public void addReceiver(II device, II organization) throws InvalidFieldException {
    MCCIMT000100UV01Device d = device(device, organization);
    if (d == null) return;
    var receiver = new MCCIMT000100UV01Receiver();
    receiver.setDevice(d);
    message.getReceiver().add(receiver);
  }

  public Message getMessage() { return message; }
}
