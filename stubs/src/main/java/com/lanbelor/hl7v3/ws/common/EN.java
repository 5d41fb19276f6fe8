// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import javax.xml.bind.JAXBElement;

@XmlType(name = "EN")
@XmlSeeAlso({PN.class, ON.class})
public class EN {
  @XmlElementRefs({@XmlElementRef(name = "family", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false),
      @XmlElementRef(name = "given", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)})
  @XmlMixed @XmlAnyElement List<Object> content;
  public List<Object> getContent() { if (content == null) content = new ArrayList<>(); return content; }
  public String getValue() {
    StringBuilder b = new StringBuilder();
    for (Object o : getContent()) if (o instanceof String) b.append(o);
    String s = b.toString().trim();
    return s.isEmpty() ? null : s;
  }
  public void setValue(String v) { getContent().removeIf(o -> o instanceof String); if (v != null) content.add(0, v); }
}
