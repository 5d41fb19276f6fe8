// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import java.util.*;
import javax.xml.bind.JAXBElement;

public class AddressHolder {
  private final Map<String, List<String>> parts = new HashMap<>();
  public AddressHolder(AD ad) {
    if (ad != null) for (Object o : ad.getContent())
      if (o instanceof JAXBElement && ((JAXBElement<?>) o).getValue() instanceof ADXP)
        parts.computeIfAbsent(((JAXBElement<?>) o).getName().getLocalPart(), k -> new ArrayList<>())
            .add(((ADXP) ((JAXBElement<?>) o).getValue()).getValue());
  }
  private List<String> part(String name) { return parts.getOrDefault(name, new ArrayList<>()); }
  public List<String> getStateList() { return part("state"); }
  public List<String> getPostalCodeList() { return part("postalCode"); }
  public List<String> getCityList() { return part("city"); }
  public List<String> getStreetAddressLineList() { return part("streetAddressLine"); }
  public List<String> getStreetNameList() { return part("streetName"); }
}
