// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.ws.common.ObjectFactory;

public final class ObjectFactories {
  public static final ObjectFactory pixmanagerObjectFactory = new ObjectFactory();
  public static final ObjectFactory pdqsupplierObjectFactory = new ObjectFactory();
}
