// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;
import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import javax.xml.bind.JAXBElement;

@SuppressWarnings("unchecked")
public class PRPAMT201302UV02Patient implements Patient {
  @XmlAttribute String classCode = "PAT";
  List<PRPAMT201302UV02PatientId> id;
  CS statusCode;
  @XmlElementRef(name = "patientPerson", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<PRPAMT201302UV02PatientPatientPerson> patientPerson;
  @XmlElementRef(name = "providerOrganization", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<COCTMT150003UV03Organization> providerOrganization;
  public List<PRPAMT201302UV02PatientId> getId() { if (id == null) id = new ArrayList<>(); return id; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public JAXBElement<PRPAMT201302UV02PatientPatientPerson> getPatientPerson() { return patientPerson; }
  public void setPatientPerson(JAXBElement<PRPAMT201302UV02PatientPatientPerson> v) { patientPerson = v; }
  public JAXBElement<COCTMT150003UV03Organization> getProviderOrganization() { return providerOrganization; }
  public void setProviderOrganization(JAXBElement<COCTMT150003UV03Organization> v) { providerOrganization = v; }
}
