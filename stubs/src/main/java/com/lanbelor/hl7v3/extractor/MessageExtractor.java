// Stand-in: HL7 v3 library – reads the sender and receiver ids of a message (live objects, null when absent).
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import java.util.List;

public class MessageExtractor {
  public static II extractReceiverID(Message m) { return deviceId(receiver(m)); }
  public static II extractReceiverOrganizationID(Message m) { return organizationId(receiver(m)); }
  public static II extractSenderID(Message m) { return deviceId(m.getSender() == null ? null : m.getSender().getDevice()); }
  public static II extractSenderOrganizationID(Message m) { return organizationId(m.getSender() == null ? null : m.getSender().getDevice()); }

  static <T> T first(List<T> list) { return list == null || list.isEmpty() ? null : list.get(0); }

  private static MCCIMT000100UV01Device receiver(Message m) {
    MCCIMT000100UV01Receiver r = first(m.getReceiver());
    return r == null ? null : r.getDevice();
  }

  private static II deviceId(MCCIMT000100UV01Device d) { return d == null ? null : first(d.getId()); }

  private static II organizationId(MCCIMT000100UV01Device d) {
    if (d == null || d.getAsAgent() == null || d.getAsAgent().getRepresentedOrganization() == null) return null;
    return first(d.getAsAgent().getRepresentedOrganization().getId());
  }
}
