// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.*;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
  public static final String NS = "urn:hl7-org:v3";
  private static <T> JAXBElement<T> el(String n, Class<T> t, Class<?> scope, T v) { return new JAXBElement<>(new QName(NS, n), t, scope, v); }
  @XmlElementDecl(namespace = NS, name = "family")
  public JAXBElement<EnFamily> createENFamily(EnFamily v) { return el("family", EnFamily.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "given")
  public JAXBElement<EnGiven> createENGiven(EnGiven v) { return el("given", EnGiven.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "state")
  public JAXBElement<AdxpState> createADState(AdxpState v) { return el("state", AdxpState.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "postalCode")
  public JAXBElement<AdxpPostalCode> createADPostalCode(AdxpPostalCode v) { return el("postalCode", AdxpPostalCode.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "city")
  public JAXBElement<AdxpCity> createADCity(AdxpCity v) { return el("city", AdxpCity.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "streetAddressLine")
  public JAXBElement<AdxpStreetAddressLine> createADStreetAddressLine(AdxpStreetAddressLine v) { return el("streetAddressLine", AdxpStreetAddressLine.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "streetName")
  public JAXBElement<AdxpStreetName> createADStreetName(AdxpStreetName v) { return el("streetName", AdxpStreetName.class, null, v); }
  @XmlElementDecl(namespace = NS, name = "assignedOrganization", scope = COCTMT090003UV01AssignedEntity.class)
  public JAXBElement<COCTMT090003UV01Organization> createCOCTMT090003UV01AssignedEntityAssignedOrganization(COCTMT090003UV01Organization v) { return el("assignedOrganization", COCTMT090003UV01Organization.class, COCTMT090003UV01AssignedEntity.class, v); }
  @XmlElementDecl(namespace = NS, name = "providerOrganization", scope = PRPAMT201302UV02Patient.class)
  public JAXBElement<COCTMT150003UV03Organization> createPRPAMT201302UV02PatientProviderOrganization(COCTMT150003UV03Organization v) { return el("providerOrganization", COCTMT150003UV03Organization.class, PRPAMT201302UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "providerOrganization", scope = PRPAMT201303UV02Patient.class)
  public JAXBElement<COCTMT150003UV03Organization> createPRPAMT201303UV02PatientProviderOrganization(COCTMT150003UV03Organization v) { return el("providerOrganization", COCTMT150003UV03Organization.class, PRPAMT201303UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "providerOrganization", scope = PRPAMT201305UV02Patient.class)
  public JAXBElement<COCTMT150003UV03Organization> createPRPAMT201305UV02PatientProviderOrganization(COCTMT150003UV03Organization v) { return el("providerOrganization", COCTMT150003UV03Organization.class, PRPAMT201305UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201301UV02Patient.class)
  public JAXBElement<PRPAMT201301UV02Person> createPRPAMT201301UV02PatientPatientPerson(PRPAMT201301UV02Person v) { return el("patientPerson", PRPAMT201301UV02Person.class, PRPAMT201301UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201302UV02Patient.class)
  public JAXBElement<PRPAMT201302UV02PatientPatientPerson> createPRPAMT201302UV02PatientPatientPerson(PRPAMT201302UV02PatientPatientPerson v) { return el("patientPerson", PRPAMT201302UV02PatientPatientPerson.class, PRPAMT201302UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201303UV02Patient.class)
  public JAXBElement<PRPAMT201303UV02Person> createPRPAMT201303UV02PatientPatientPerson(PRPAMT201303UV02Person v) { return el("patientPerson", PRPAMT201303UV02Person.class, PRPAMT201303UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201304UV02Patient.class)
  public JAXBElement<PRPAMT201304UV02Person> createPRPAMT201304UV02PatientPatientPerson(PRPAMT201304UV02Person v) { return el("patientPerson", PRPAMT201304UV02Person.class, PRPAMT201304UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201305UV02Patient.class)
  public JAXBElement<PRPAMT201305UV02Person> createPRPAMT201305UV02PatientPatientPerson(PRPAMT201305UV02Person v) { return el("patientPerson", PRPAMT201305UV02Person.class, PRPAMT201305UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "patientPerson", scope = PRPAMT201310UV02Patient.class)
  public JAXBElement<PRPAMT201310UV02Person> createPRPAMT201310UV02PatientPatientPerson(PRPAMT201310UV02Person v) { return el("patientPerson", PRPAMT201310UV02Person.class, PRPAMT201310UV02Patient.class, v); }
  @XmlElementDecl(namespace = NS, name = "queryByParameter", scope = PRPAIN201305UV02QUQIMT021001UV01ControlActProcess.class)
  public JAXBElement<PRPAMT201306UV02QueryByParameter> createPRPAIN201305UV02QUQIMT021001UV01ControlActProcessQueryByParameter(PRPAMT201306UV02QueryByParameter v) { return el("queryByParameter", PRPAMT201306UV02QueryByParameter.class, PRPAIN201305UV02QUQIMT021001UV01ControlActProcess.class, v); }
  @XmlElementDecl(namespace = NS, name = "matchCriterionList", scope = PRPAMT201306UV02QueryByParameter.class)
  public JAXBElement<PRPAMT201306UV02MatchCriterionList> createPRPAMT201306UV02QueryByParameterMatchCriterionList(PRPAMT201306UV02MatchCriterionList v) { return el("matchCriterionList", PRPAMT201306UV02MatchCriterionList.class, PRPAMT201306UV02QueryByParameter.class, v); }
}
