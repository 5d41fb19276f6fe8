// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import java.util.*;
import javax.xml.bind.JAXBElement;

public class EntityNameHolder {
  private final List<EnFamily> family = new ArrayList<>();
  private final List<EnGiven> given = new ArrayList<>();
  public EntityNameHolder(EN name) {
    if (name != null) for (Object o : name.getContent()) {
      Object v = o instanceof JAXBElement ? ((JAXBElement<?>) o).getValue() : null;
      if (v instanceof EnFamily) family.add((EnFamily) v);
      else if (v instanceof EnGiven) given.add((EnGiven) v);
    }
  }
  public List<EnFamily> getFamily() { return family; }
  public List<EnGiven> getGiven() { return given; }
}
