// Stand-in: HL7 v3 library – unmarshals an HL7 v3 interaction element into its message class.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.interfaces.Message;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import org.w3c.dom.Node;

public class MessageUnmarshaller {
  public static Message unmarshall(Node node) throws JAXBException {
    Object o = MarshallerProvider.context().createUnmarshaller().unmarshal(node);
    if (o instanceof JAXBElement<?> e) o = e.getValue();
    if (o instanceof Message m) return m;
    throw new JAXBException("Not an HL7 v3 message: " + node.getLocalName());
  }
}
