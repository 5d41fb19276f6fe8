// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import java.util.*;

public class PRPAMT201306UV02ParameterList {
  List<PRPAMT201306UV02LivingSubjectAdministrativeGender> livingSubjectAdministrativeGender;
  List<PRPAMT201306UV02LivingSubjectBirthTime> livingSubjectBirthTime;
  List<PRPAMT201306UV02LivingSubjectId> livingSubjectId;
  List<PRPAMT201306UV02LivingSubjectName> livingSubjectName;
  List<PRPAMT201306UV02PatientAddress> patientAddress;
  public List<PRPAMT201306UV02LivingSubjectAdministrativeGender> getLivingSubjectAdministrativeGender() { if (livingSubjectAdministrativeGender == null) livingSubjectAdministrativeGender = new ArrayList<>(); return livingSubjectAdministrativeGender; }
  public List<PRPAMT201306UV02LivingSubjectBirthTime> getLivingSubjectBirthTime() { if (livingSubjectBirthTime == null) livingSubjectBirthTime = new ArrayList<>(); return livingSubjectBirthTime; }
  public List<PRPAMT201306UV02LivingSubjectId> getLivingSubjectId() { if (livingSubjectId == null) livingSubjectId = new ArrayList<>(); return livingSubjectId; }
  public List<PRPAMT201306UV02LivingSubjectName> getLivingSubjectName() { if (livingSubjectName == null) livingSubjectName = new ArrayList<>(); return livingSubjectName; }
  public List<PRPAMT201306UV02PatientAddress> getPatientAddress() { if (patientAddress == null) patientAddress = new ArrayList<>(); return patientAddress; }
}
