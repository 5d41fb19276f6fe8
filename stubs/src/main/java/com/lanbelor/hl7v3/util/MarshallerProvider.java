// Stand-in: HL7 v3 library – fresh (un)marshallers from one lazily built JAXB context of the message model.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.*;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class MarshallerProvider {
  private static JAXBContext context;

  static synchronized JAXBContext context() throws JAXBException {
    if (context == null)
      context = JAXBContext.newInstance(ObjectFactory.class, PRPAIN201301UV02.class, PRPAIN201302UV02.class, PRPAIN201303UV02.class,
          PRPAIN201304UV02.class, PRPAIN201305UV02.class, PRPAIN201306UV02.class, PRPAIN201309UV02.class, PRPAIN201310UV02.class,
          MCCIIN000002UV01.class);
    return context;
  }

  public static Marshaller getPdqSupplierMarshaller() throws JAXBException { return context().createMarshaller(); }

  public static Unmarshaller getPixManagerUnmarshaller() throws JAXBException { return context().createUnmarshaller(); }
}
