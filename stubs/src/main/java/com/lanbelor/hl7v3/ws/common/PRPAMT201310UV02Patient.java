// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import javax.xml.bind.JAXBElement;

@SuppressWarnings("unchecked")
public class PRPAMT201310UV02Patient implements Patient {
  @XmlAttribute String classCode = "PAT";
  List<II> id;
  CS statusCode;
  @XmlElementRef(name = "patientPerson", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<PRPAMT201310UV02Person> patientPerson;
  COCTMT150003UV03Organization providerOrganization;
  public List<II> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public JAXBElement<PRPAMT201310UV02Person> getPatientPerson() { return patientPerson; }
  public void setPatientPerson(JAXBElement<PRPAMT201310UV02Person> v) { patientPerson = v; }
  public COCTMT150003UV03Organization getProviderOrganization() { return providerOrganization; }
  public void setProviderOrganization(COCTMT150003UV03Organization v) { providerOrganization = v; }
}
