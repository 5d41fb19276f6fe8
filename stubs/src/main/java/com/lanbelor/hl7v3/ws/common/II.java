// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;

@XmlType(name = "II")
public class II {
  @XmlAttribute String root;
  @XmlAttribute String extension;
  @XmlAttribute String assigningAuthorityName;
  @XmlAttribute String nullFlavor;
  @XmlAttribute Boolean displayable;
  public String getRoot() { return root; }
  public void setRoot(String v) { root = v; }
  public String getExtension() { return extension; }
  public void setExtension(String v) { extension = v; }
  public String getAssigningAuthorityName() { return assigningAuthorityName; }
  public void setAssigningAuthorityName(String v) { assigningAuthorityName = v; }
  public String getNullFlavor() { return nullFlavor; }
  public void setNullFlavor(String v) { nullFlavor = v; }
  public Boolean getDisplayable() { return displayable; }
  public void setDisplayable(Boolean v) { displayable = v; }
}
