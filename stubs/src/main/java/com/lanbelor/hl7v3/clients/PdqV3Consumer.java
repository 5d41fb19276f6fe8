// Stand-in of the maker's HL7 v3 library: PDQ consumer (ITI-47 find candidates query) of a PDQ supplier.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.*;
import com.lanbelor.translog.log.msg.STL;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class PdqV3Consumer extends V3Client<PRPAIN201305UV02, PRPAIN201306UV02> {
	private final List<II> alternativeIds = new ArrayList<>();
	private String gender, matchAlgorithm;

	public PdqV3Consumer(URL endpoint, II senderDevice, II senderOrganization, II receiverDevice, II receiverOrganization, STL stl,
			List<Element> samlAssertions) {
		super(endpoint, senderDevice, senderOrganization, receiverDevice, receiverOrganization, stl, samlAssertions);
	}

	public void setAdministrativeGender(String gender) { this.gender = gender; }

	public void addAlternativeId(II id) { alternativeIds.add(id); }

	public void setMatchAlgorithm(String matchAlgorithm) { this.matchAlgorithm = matchAlgorithm; }

	// PRPA_IN201305UV02 from the ids, gender and match algorithm set on this consumer.
	public PRPAIN201305UV02 findCandidatesQueryParse() {
		PRPAIN201305UV02 m = init(new PRPAIN201305UV02(), "PRPA_IN201305UV02");
		PRPAMT201306UV02ParameterList pl = new PRPAMT201306UV02ParameterList();
		for (II id : alternativeIds) {
			PRPAMT201306UV02LivingSubjectId ls = new PRPAMT201306UV02LivingSubjectId();
			ls.getValue().add(id);
			ls.setSemanticsText(st("LivingSubject.id"));
			pl.getLivingSubjectId().add(ls);
		}
		if (gender != null) {
			PRPAMT201306UV02LivingSubjectAdministrativeGender g = new PRPAMT201306UV02LivingSubjectAdministrativeGender();
			g.getValue().add(code(new CE(), gender, null));
			g.setSemanticsText(st("LivingSubject.administrativeGender"));
			pl.getLivingSubjectAdministrativeGender().add(g);
		}
		PRPAMT201306UV02QueryByParameter q = new PRPAMT201306UV02QueryByParameter();
		q.setQueryId(newId());
		q.setStatusCode(code(new CS(), "new", null));
		q.setResponseModalityCode(code(new CS(), "R", null));
		q.setResponsePriorityCode(code(new CS(), "I", null));
		if (matchAlgorithm != null) {
			PRPAMT201306UV02MatchAlgorithm a = new PRPAMT201306UV02MatchAlgorithm();
			a.setValue(st(matchAlgorithm));
			a.setSemanticsText(st("MatchAlgorithm"));
			PRPAMT201306UV02MatchCriterionList mc = new PRPAMT201306UV02MatchCriterionList();
			mc.setMatchAlgorithm(a);
			q.setMatchCriterionList(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201306UV02QueryByParameterMatchCriterionList(mc));
		}
		q.setParameterList(pl);
		PRPAIN201305UV02QUQIMT021001UV01ControlActProcess cap = new PRPAIN201305UV02QUQIMT021001UV01ControlActProcess();
		cap.setCode(code(new CD(), "PRPA_TE201305UV02", HL7));
		cap.setQueryByParameter(ObjectFactories.pdqsupplierObjectFactory.createPRPAIN201305UV02QUQIMT021001UV01ControlActProcessQueryByParameter(q));
		m.setControlActProcess(cap);
		return m;
	}

	public PRPAIN201306UV02 findCandidatesQuerySend(PRPAIN201305UV02 rq) throws Exception {
		return send(rq, HL7V3Action.PDQ_QUERY, PRPAIN201306UV02.class);
	}

	// Query and send; failures go into the response.
	public PdqResponse findCandidatesQuery() {
		try {
			return new PdqResponse(findCandidatesQuerySend(findCandidatesQueryParse()), null);
		} catch (Exception e) {
			return new PdqResponse(null, e);
		}
	}
}
