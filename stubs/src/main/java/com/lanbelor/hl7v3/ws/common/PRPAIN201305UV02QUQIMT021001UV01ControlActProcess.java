// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;
import javax.xml.bind.JAXBElement;

public class PRPAIN201305UV02QUQIMT021001UV01ControlActProcess {
  @XmlAttribute String classCode = "CACT";
  @XmlAttribute String moodCode = "EVN";
  CD code;
  @XmlElementRef(name = "queryByParameter", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<PRPAMT201306UV02QueryByParameter> queryByParameter;
  public CD getCode() { return code; }
  public void setCode(CD v) { code = v; }
  public JAXBElement<PRPAMT201306UV02QueryByParameter> getQueryByParameter() { return queryByParameter; }
  public void setQueryByParameter(JAXBElement<PRPAMT201306UV02QueryByParameter> v) { queryByParameter = v; }
}
