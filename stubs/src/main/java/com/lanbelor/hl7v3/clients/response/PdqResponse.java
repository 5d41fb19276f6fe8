// Stand-in of the maker's HL7 v3 library: answer of a PDQ query with its patients, or the failure that replaced it.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

public class PdqResponse extends V3Response {
	private final List<Patient> patients = new ArrayList<>();

	public PdqResponse(PRPAIN201306UV02 response, Throwable throwable) {
		super(response, throwable);
		if (response != null)
			for (int i = 0; i < FindCandidatesResponseExtractor.countPatient(response); i++) patients.add(FindCandidatesResponseExtractor.extractPatient(response, i));
	}

	public List<Patient> getPatients() { return patients; }
}
