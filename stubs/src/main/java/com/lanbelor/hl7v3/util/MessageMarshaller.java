// Stand-in: HL7 v3 library – marshals an HL7 v3 message into a new DOM document or an XML string.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.interfaces.Message;
import java.io.StringWriter;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.dom.DOMResult;
import org.w3c.dom.Document;

public class MessageMarshaller {
  public static Document toDocument(Message message) throws JAXBException {
    DOMResult result = new DOMResult();
    MarshallerProvider.context().createMarshaller().marshal(message, result);
    return (Document) result.getNode();
  }

  public static String toString(Message message) throws JAXBException {
    Marshaller marshaller = MarshallerProvider.context().createMarshaller();
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    StringWriter out = new StringWriter();
    marshaller.marshal(message, out);
    return out.toString();
  }
}
