// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import javax.xml.bind.JAXBElement;

@XmlType(name = "AD")
public class AD {
  @XmlElementRefs({@XmlElementRef(name = "state", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false),
      @XmlElementRef(name = "postalCode", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false),
      @XmlElementRef(name = "city", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false),
      @XmlElementRef(name = "streetAddressLine", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false),
      @XmlElementRef(name = "streetName", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)})
  @XmlMixed @XmlAnyElement List<Object> content;
  public List<Object> getContent() { if (content == null) content = new ArrayList<>(); return content; }
}
