// Stand-in: HL7 v3 library – converts a model object to another model type through its XML form.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.ObjectFactory;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;
import org.w3c.dom.Document;

public class MarshallingUtils {
  @SuppressWarnings("unchecked")
  public static <T> T convert(Object source, Marshaller marshaller, Unmarshaller unmarshaller, Class<T> targetType) throws JAXBException {
    DOMResult result = new DOMResult();
    marshaller.marshal(new JAXBElement<>(new QName(ObjectFactory.NS, "patient"), (Class<Object>) source.getClass(), source), result);
    return unmarshaller.unmarshal(((Document) result.getNode()).getDocumentElement(), targetType).getValue();
  }
}
