// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;

public class PRPAMT201307UV02ParameterList {
  List<PRPAMT201307UV02DataSource> dataSource;
  List<PRPAMT201307UV02PatientIdentifier> patientIdentifier;
  public List<PRPAMT201307UV02DataSource> getDataSource() { if (dataSource == null) dataSource = new ArrayList<>(); return dataSource; }
  public List<PRPAMT201307UV02PatientIdentifier> getPatientIdentifier() { if (patientIdentifier == null) patientIdentifier = new ArrayList<>(); return patientIdentifier; }
}
