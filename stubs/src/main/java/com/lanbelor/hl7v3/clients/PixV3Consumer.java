// Stand-in of the maker's HL7 v3 library: PIX consumer (ITI-45 query, ITI-44 feeds) of a PIX manager.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.translog.log.msg.STL;

import java.net.URL;
import java.util.List;
import org.w3c.dom.Element;

public class PixV3Consumer extends V3Client<Message, ResponseMessage> {
	public PixV3Consumer(URL endpoint, II senderDevice, II senderOrganization, II receiverDevice, II receiverOrganization, STL stl,
			List<Element> samlAssertions) {
		super(endpoint, senderDevice, senderOrganization, receiverDevice, receiverOrganization, stl, samlAssertions);
	}

	// PRPA_IN201309UV02 for one patient id; no data sources means all domains.
	public PRPAIN201309UV02 getIdentifiersQueryParse(II patientId, List<II> dataSources) {
		PRPAIN201309UV02 m = init(new PRPAIN201309UV02(), "PRPA_IN201309UV02");
		PRPAMT201307UV02ParameterList pl = new PRPAMT201307UV02ParameterList();
		PRPAMT201307UV02PatientIdentifier pi = new PRPAMT201307UV02PatientIdentifier();
		II id = IdentifierCreator.createIdentifier(patientId.getRoot(), patientId.getExtension());
		id.setAssigningAuthorityName(patientId.getAssigningAuthorityName());
		pi.getValue().add(id);
		pi.setSemanticsText(st("Patient.Id"));
		pl.getPatientIdentifier().add(pi);
		if (dataSources != null) for (II d : dataSources) {
			PRPAMT201307UV02DataSource ds = new PRPAMT201307UV02DataSource();
			ds.getValue().add(IdentifierCreator.createIdentifier(d.getRoot(), null));
			ds.setSemanticsText(st("DataSource.id"));
			pl.getDataSource().add(ds);
		}
		PRPAMT201307UV02QueryByParameter q = new PRPAMT201307UV02QueryByParameter();
		q.setQueryId(newId());
		q.setStatusCode(code(new CS(), "new", null));
		q.setResponsePriorityCode(code(new CS(), "I", null));
		q.setParameterList(pl);
		PRPAIN201309UV02QUQIMT021001UV01ControlActProcess cap = new PRPAIN201309UV02QUQIMT021001UV01ControlActProcess();
		cap.setCode(code(new CD(), "PRPA_TE201309UV02", HL7));
		cap.setQueryByParameter(q);
		m.setControlActProcess(cap);
		return m;
	}

	public PRPAIN201310UV02 getIdentifiersQuerySend(PRPAIN201309UV02 rq) throws Exception {
		return send(rq, HL7V3Action.PIX_QUERY, PRPAIN201310UV02.class);
	}

	public MCCIIN000002UV01 recordAddedSend(PRPAIN201301UV02 rq) throws Exception {
		return send(rq, HL7V3Action.PATIENT_INSERT, MCCIIN000002UV01.class);
	}

	public MCCIIN000002UV01 recordRevisedSend(PRPAIN201302UV02 rq) throws Exception {
		return send(rq, HL7V3Action.PATIENT_UPDATE, MCCIIN000002UV01.class);
	}

	public MCCIIN000002UV01 duplicatesResolvedSend(PRPAIN201304UV02 rq) throws Exception {
		return send(rq, HL7V3Action.PATIENT_MERGE, MCCIIN000002UV01.class);
	}

	// Sends the patient as record revised; failures go into the response.
	public V3Response recordRevised(PRPAMT201302UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode reason) {
		try {
			RecordRevisedCreator c = new RecordRevisedCreator();
			c.addReceiver(getReceiverDevice(), getReceiverOrganization());
			c.setSender(getSenderDevice(), getSenderOrganization());
			PRPAIN201302UV02 m = (PRPAIN201302UV02) c.getMessage();
			m.getControlActProcess().getReasonCode().add(code(new CE(), reason.name(), null));
			PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent ev = m.getControlActProcess().getSubject().get(0).getRegistrationEvent();
			ev.getSubject1().setPatient(patient);
			if (custodianId != null) {
				COCTMT090003UV01AssignedEntity ae = new COCTMT090003UV01AssignedEntity();
				ae.setClassCode("ASSIGNED");
				ae.getId().add(custodianId);
				if (custodianName != null) {
					COCTMT090003UV01Organization o = new COCTMT090003UV01Organization();
					o.setClassCode("ORG");
					o.setDeterminerCode("INSTANCE");
					EN n = new EN();
					n.setValue(custodianName);
					o.getName().add(n);
					ae.setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory.createCOCTMT090003UV01AssignedEntityAssignedOrganization(o));
				}
				MFMIMT700701UV01Custodian cu = new MFMIMT700701UV01Custodian();
				cu.getTypeCode().add("CST");
				cu.setAssignedEntity(ae);
				ev.setCustodian(cu);
			}
			return new V3Response(recordRevisedSend(m), null);
		} catch (Exception e) {
			return new V3Response(null, e);
		}
	}
}
