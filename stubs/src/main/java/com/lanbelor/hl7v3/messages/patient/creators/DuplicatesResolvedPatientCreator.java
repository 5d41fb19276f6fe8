// Stand-in: HL7 v3 library – builds the surviving PRPA_MT201303UV02 patient of a duplicates resolved message.
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

public class DuplicatesResolvedPatientCreator {
  private final PRPAMT201303UV02Patient patient = new PRPAMT201303UV02Patient();

  public DuplicatesResolvedPatientCreator() {
    var status = new CS();
    status.setCode("active");
    patient.setStatusCode(status);
    patient.setPatientPerson(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201303UV02PatientPatientPerson(new PRPAMT201303UV02Person()));
  }

  public void addPatientId(II id) { patient.getId().add(id); }

  public void addProviderOrganization(II id, String name, RoleClassContact contactPartyClass) {
    var org = new COCTMT150003UV03Organization();
    org.setClassCode("ORG");
    org.setDeterminerCode("INSTANCE");
    if (id != null) org.getId().add(id);
    if (name != null) {
      ON on = new ON();
      on.setValue(name);
      org.getName().add(on);
    }
    if (contactPartyClass != null) {
      COCTMT150003UV03ContactParty party = new COCTMT150003UV03ContactParty();
      party.setClassCode(contactPartyClass);
      org.getContactParty().add(party);
    }
    patient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201303UV02PatientProviderOrganization(org));
  }

  public Patient getPatient() { return patient; }
}
