/*
 * Forwards patient identity feeds that arrive as SOAP requests to the MPI through a PIX V3 client,
 * and returns the MPI's acknowledgement as the SOAP response. classLoaded reads the client, the
 * domain settings and the merge target from handler configuration into fields, and execute reads
 * them on every request. execute unmarshals the feed, checks that the MPI is its receiver, prunes
 * the patient's identifiers to the configured domains and picks a message builder by action.
 * Insert becomes record-added, and update becomes record-revised or, when no notification-domain
 * identifier remains, duplicates-resolved. Delete and merge both become duplicates-resolved. A
 * failure before any ack exists is turned into an error acknowledgement addressed back to the
 * feed's sender.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.hl7.v3.handler.HL7V3HandlerUtil;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.clients.V3Client;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.messages.patient.creators.DuplicatesResolvedPatientCreator;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150002UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01ReplacementOf;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDsId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>Handler used to process PIX Feeds<br>
 * <br>Sends the message to the MPI.
 */
public class PIXFeedForward extends SOAPExecutionHandler<SusiSoapTransactionInstance> {

	/**
	 * The actions execute handles. Request-phase messages with any other action pass through
	 * untouched with CONTINUE.
	 */
	private static List<HL7V3Action> RQ_SUPPORTED_ACTIONS = Arrays.asList(HL7V3Action.PATIENT_INSERT, HL7V3Action.PATIENT_UPDATE, HL7V3Action.PATIENT_DELETE, HL7V3Action.PATIENT_MERGE);
	
	/**
	 * Fields filled once by classLoaded and then only read by execute and the builders, so they
	 * hold per-handler configuration, not per-request state.
	 */
	private PixV3ClientResource mpiPixClient;
	private List<String> notificationDomains;
	private String regionalDomain;
	private String organizationName;
	/**
	 * Optional. When the SSNDomain lookup yields null, checkLinkgroupIds skips the SSN format
	 * check.
	 */
	private String SSNDomain;
	/**
	 * Identifier of the surviving patient used when an update or delete retires a patient from the
	 * MPI: getMergeKnownPatient wraps it, and getDeleteMessage merges the donor into it.
	 */
	private II knownPatientId;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		// Every lookup below runs inside one try, so a single missing or malformed entry fails the
		// whole load with a CodeSystemException that wraps the cause.
		super.classLoaded();
		try {
			mpiPixClient = handler().filter().resource("mpiPixClient");
			// Keeps only the domain strings of the configured entries. They are later compared
			// against identifier roots by exact string equality.
			notificationDomains = handler().filter().domainsNN("notificationDomains").list().stream().map(n -> n.domain()).collect(Collectors.toList());
			regionalDomain = handler().filter().domain("regionalDomain").domain();
			SSNDomain = handler().filter().domain("SSNDomain").domain();
			// organizationName stays null when the configuration item is absent. Each builder then
			// keeps the feed's own provider organization instead of replacing it with the regional
			// one.
			if(handler().ciExists("organizationName")) {organizationName = handler().getCI("organizationName").getValue();}
			knownPatientId = new Hl7IIUtil().toII(handler().filter().resource("mergeKnownPatientId"));
		}catch(Exception e) {
			throw new CodeSystemException("Unable to load Handler " + getClass().getName() + " Configuration!", e);
		}
	}
	
	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		Message feed = null;
		Message mpiFeed = null;
		MCCIIN000002UV01 mpiAck = null;
		// The action comes from the SOAP action of the request. It is resolved before the phase
		// check, even for messages this handler will ignore.
		HL7V3Action action  = HL7V3Action.forName(trans.data().soapAction().rqAction());
		
		try {
			// Only requests are processed; in the response phase the handler does nothing and
			// returns CONTINUE.
			if(trans.isRequestPhase() && RQ_SUPPORTED_ACTIONS.contains(action)) {

				try {
					feed = MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());
					//Check if MPI is the receiver
					II receivingDevice = MessageExtractor.extractReceiverID(feed);
					// A null receiver root, or one that differs from the configured receiver
					// device root, sends the message to the else branch, which logs and continues
					// without setting a response. An exception thrown here lands in the inner
					// catch with feed already set.
					if(receivingDevice.getRoot() != null && mpiPixClient.receiverDevice().getRoot().equals(receivingDevice.getRoot())){

						// The patient is edited in place from here on, so the messages built below
						// carry the pruned identifiers.
						var patient = PatientExtractor.extractPatient(feed);
						//Filter and fetch identifiers
						filterIdentifiers(patient, regionalDomain, notificationDomains);
						// groupedIds is taken after filtering, so it holds only identifiers whose
						// roots are the regional domain or a notification domain; every later
						// domain lookup works on this list.
						var groupedIds = PatientExtractor.extractGroupedIDs(patient);

						
						//Client used to send the message to the MPI
						PixV3Consumer consumer = ClientUtils.createClient(mpiPixClient, PixV3Consumer.class, trans.stl(), HL7V3HandlerUtil.extractSAMLAssertions(trans.data().soapRqMessage(), false, false));

						// Inserts with missing identifiers are rejected through the exception
						// below, which the inner catch turns into an error ack. Updates in the
						// same case are not rejected; they retire the patient instead.
						if(action.equals(HL7V3Action.PATIENT_INSERT)) {
							//See if the message contains the required attributes
							if(checkLinkgroupIds(groupedIds, regionalDomain, SSNDomain, notificationDomains)){
								//Message Qualifies for Forwarding
								trans.stl().info("PIXFeedForward.forward: The feed contains the required attributes, forwarding to MPI.");
								trans.stl().info("PIXFeedForward.forward: Sending RECORD ADDED Message to MPI.");
								mpiFeed = getRecordAddedMessage(consumer, (PRPAMT201301UV02Patient) patient, groupedIds, regionalDomain, organizationName, notificationDomains);
								//Send Message
								mpiAck = consumer.recordAddedSend((PRPAIN201301UV02)mpiFeed);
							}else {
								throw new Exception("PIXFeedForward.forward: The feed doesn't contain the required attributes,  Message NOT forwarded to MPI.");
							}
						}else if (action.equals(HL7V3Action.PATIENT_UPDATE)) {
							// For an update, false means no notification-domain identifier is
							// left. The patient is then merged into the configured known patient,
							// which removes the feed's regional identity from the MPI.
							if(checkLinkgroupIds(groupedIds, regionalDomain, SSNDomain, notificationDomains)) {
								trans.stl().info("PIXFeedForward.forward: The feed contains the required attributes, forwarding to MPI.");
								trans.stl().info("PIXFeedForward.forward: Sending RECORD REVISED Message to MPI.");
								mpiFeed = getRecordRevisedMessage(consumer, (PRPAMT201302UV02Patient) patient, groupedIds, regionalDomain, organizationName, notificationDomains);
								mpiAck = consumer.recordRevisedSend((PRPAIN201302UV02) mpiFeed);
							}else {
								trans.stl().info("PIXFeedForward.forward: The feed doesn't contain the required attributes, deleting from MPI.");
								trans.stl().info("PIXFeedForward.forward: Sending DUPLICATES RESOLVED Message to MPI.");
								// The feed patient supplies only its regional id as donor; the
								// surviving patient is a freshly built one around knownPatientId.
								mpiFeed = getDeleteMessage(consumer,groupedIds, regionalDomain, organizationName, getMergeKnownPatient(knownPatientId));
								mpiAck = consumer.duplicatesResolvedSend((PRPAIN201304UV02) mpiFeed);
							}
						}else if(action.equals(HL7V3Action.PATIENT_DELETE)) {
							trans.stl().info("PIXFeedForward.forward: The feed contains the required attributes, forwarding to MPI.");
							trans.stl().info("PIXFeedForward.forward: Sending DUPLICATES RESOLVED Message to MPI.");
							// A delete skips checkLinkgroupIds. getDeleteMessage still throws
							// unless groupedIds holds exactly one regional identifier.
							mpiFeed = getDeleteMessage(consumer, groupedIds, regionalDomain, organizationName, getMergeKnownPatient(knownPatientId));
							mpiAck = consumer.duplicatesResolvedSend((PRPAIN201304UV02) mpiFeed);
						}else if(action.equals(HL7V3Action.PATIENT_MERGE)) {
							trans.stl().info("PIXFeedForward.forward: Sending DUPLICATES RESOLVED Message to MPI.");
							// The feed's surviving patient is kept; its prior registration holds the regional id merged into it.
							List<II> priorIds = new ArrayList<II>();
							// Only the first subject is read. The ids of every replacementOf entry
							// are pooled, so across all prior registrations there must be exactly
							// one regional identifier, or getDeleteMessage throws.
							for(MFMIMT700701UV01ReplacementOf replacementOf : ((PRPAIN201304UV02)feed).getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf()) {
								priorIds.addAll(replacementOf.getPriorRegistration().getSubject1().getPriorRegisteredRole().getId());
							}
							// Here the feed's own patient is the survivor, unlike delete and
							// update, which use the configured known patient.
							mpiFeed = getDeleteMessage(consumer, priorIds, regionalDomain, organizationName, (PRPAMT201303UV02Patient) patient);
							mpiAck = consumer.duplicatesResolvedSend((PRPAIN201304UV02) mpiFeed);
						}else {
							throw new Exception("PIXFeedForward.forward: The following action " + action.name() + " is NOT supported by the Handler.");
						}

					}else {
						trans.stl().info("PIXFeedForward.forward: Receiver Device OID " + receivingDevice.getRoot() + " is different from the expected one " + mpiPixClient.receiverDevice().getRoot());
						return HandlerTerminationCondition.CONTINUE;
					}
			
				}catch(Exception e) {
					// When mpiAck is already set, the MPI's reply is kept and the exception is
					// dropped. Only failures before an ack exists produce an error ack.
					if(mpiAck == null) {
						trans.stl().info("PIXFeedForward.forward: The Feed could not be Forwarded to the MPI " + e.getMessage());
						AcknowledgementCreator creator = new AcknowledgementCreator();
						// feed is null when unmarshalling itself failed. The ack then has no
						// referenced message id and no addressing.
						creator.addERRORAcknowledgement(feed != null ? feed.getId() : null, "The Feed could not be Forwarded to the MPI: " + e.getMessage(), null, null);
						//Check if the message can be unmarshaled so the receiver and sender can be set
						if(feed != null) {
							// Sender and receiver are swapped from the feed, so the error ack goes
							// back to whoever sent it, as if from the intended receiver.
							creator.setSender(RecordAddedExtractor.extractReceiverID(feed), RecordAddedExtractor.extractReceiverOrganizationID(feed));
							creator.addReceiver(RecordAddedExtractor.extractSenderID(feed), RecordAddedExtractor.extractSenderOrganizationID(feed));
						}
						mpiAck = (MCCIIN000002UV01) creator.getMessage();
					}
				}

				// mpiFeed can be set while mpiAck is an error ack, for example when the send call
				// threw after the message was built.
				if(mpiFeed != null) {
					trans.stl().trace("PIXFeedForward.forward: Message forwarded to the MPI:" + MessageMarshaller.toString(mpiFeed));
				}
				if(mpiAck != null) {
					trans.stl().trace("PIXFeedForward.forward: Message Returned By the MPI:" + MessageMarshaller.toString(mpiAck));
				}

				//Set the response
				trans.data().createSetSoapRsp(MessageMarshaller.toDocument(mpiAck).getDocumentElement(),trans.stl());				
			}
		}catch(Exception e) {
			// SExceptions are rethrown unchanged; anything else is wrapped with the handler's
			// configuration hierarchy so the failing handler can be located.
			if(e instanceof SException) {
				throw (SException)e;
			}
			throw new SException(SExceptionInfoLocalMPISync.MPI_INTEGRATION_PIX_FEED_INFO, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
		}
		
		return HandlerTerminationCondition.CONTINUE;
	}
        
    /**
     * Builds the surviving patient for update and delete retirements. It holds the configured id,
     * one empty person name, and a provider organization with a null-flavored id, so
     * getDeleteMessage's safeguard checks find an id in place. A new instance is built per call,
     * so the edits getDeleteMessage makes to it are not shared between requests.
     */
    private static PRPAMT201303UV02Patient getMergeKnownPatient(II id) {
            DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
            //add unique identifier
            creator.addPatientId(id);
            ((PRPAMT201303UV02Person)creator.getPatient().getPatientPerson().getValue()).getName().add(new PN());
            creator.addProviderOrganization(BasicCreator.createNullID("NA"), null, null);
            return (PRPAMT201303UV02Patient)creator.getPatient();
    }

	/**
	 * Wraps the filtered feed patient in a record-added message addressed from the client's sender
	 * to its receiver. It then normalises the provider organization, adds a custodian and, when
	 * needed, rebuilds the identifiers. Callers must have passed checkLinkgroupIds first, which
	 * guarantees the regional get(0) below has an element.
	 */
	private PRPAIN201301UV02 getRecordAddedMessage(V3Client<?, ?> consumer, PRPAMT201301UV02Patient patient, List<II> newLinkedIdentifiers, String regionalDomain, String organizationName, List<String> notificationDomains) throws InvalidFieldException{
		
		RecordAddedCreator creator = new RecordAddedCreator();
		creator.addReceiver(consumer.getReceiverDevice(), consumer.getReceiverOrganization());
		creator.setSender(consumer.getSenderDevice(), consumer.getSenderOrganization());
		PRPAIN201301UV02 ret = (PRPAIN201301UV02) creator.getMessage();

		//Start With the Patient
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		
		//Build the organization
		if(organizationName != null) {
			// When organizationName is configured, it overrides whatever provider organization the
			// feed carried, with an identifier built from regionalDomain and the configured name.
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			organization.getId().add(IdentifierCreator.createIdentifier(regionalDomain, null));
			ON name = new ON();
			name.setValue(organizationName);
			organization.getName().add(name);
			patient.setProviderOrganization(organization);
		}
		//Check safeguard
		if(patient.getProviderOrganization() == null){
			// The three safeguards leave the provider organization with at least one id and at
			// least one contact party. The custodian's get(0) below therefore always has an
			// element.
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			patient.setProviderOrganization(organization);
		}
		//Check safeguard
		if(patient.getProviderOrganization().getId().size() == 0) {
			patient.getProviderOrganization().getId().add(BasicCreator.createNullID("NA"));
		}
		//Check safeguard
		if(patient.getProviderOrganization().getContactParty().size() == 0) {
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			contactParty.setClassCode(RoleClassContact.CON);
			patient.getProviderOrganization().getContactParty().add(contactParty);
		}
		
		//Build the Custodian
		MFMIMT700701UV01Custodian custodian = new MFMIMT700701UV01Custodian();
		// The custodian reuses the provider organization's first id, which is the regional one
		// when organizationName is set and a null-flavored id when the feed had none.
		custodian.getTypeCode().add("CST");
		//Assigned Entity
		COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
		assignedEntity.setClassCode("ASSIGNED");
		assignedEntity.getId().add(patient.getProviderOrganization().getId().get(0));
		//Assigned Organization
		if(patient.getProviderOrganization().getName() != null && patient.getProviderOrganization().getName().size() > 0) {
			COCTMT090003UV01Organization organization = new COCTMT090003UV01Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			EN name = new EN();
			name.setValue(patient.getProviderOrganization().getName().get(0).getValue());
			organization.getName().add(name);
			assignedEntity.setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory.createCOCTMT090003UV01AssignedEntityAssignedOrganization(organization));
		}
		custodian.setAssignedEntity(assignedEntity);
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
		
		//Check if the Patient has the right Identifiers
		if(patient.getId().size() != 1 || !regionalDomain.equals(patient.getId().get(0).getRoot())) {

			//Clear and set Linked Identifiers
			patient.getId().clear();
			// OtherIDs are cleared together with the ids, so both are rebuilt only from
			// groupedIds.
			patient.getPatientPerson().getValue().getAsOtherIDs().clear();
			II regionalIdentifier = extractDomainIds(newLinkedIdentifiers, regionalDomain).get(0);
			patient.getId().add(regionalIdentifier);
						
			// Produces at most one OtherIDs entry per notification domain, in the configured
			// order, using the first identifier found. Domains without an identifier add nothing.
			for(String domain : notificationDomains) {
				List<II> ids = extractDomainIds(newLinkedIdentifiers, domain);
				if(ids != null && ids.size() > 0){
					PRPAMT201301UV02OtherIDs parWrapper = new PRPAMT201301UV02OtherIDs();
					parWrapper.getClassCode().add("PAT");
					parWrapper.getId().add(ids.get(0));
					//Add scoping Organization data
					COCTMT150002UV01Organization org = new COCTMT150002UV01Organization();
					org.setClassCode("ORG");
					org.setDeterminerCode("INSTANCE");
					// The scoping organization carries only the identifier's root as its id, with
					// no extension.
					II orgIdentifier = new II();
					orgIdentifier.setRoot(ids.get(0).getRoot());
					org.getId().add(orgIdentifier);
					parWrapper.setScopingOrganization(org);
					patient.getPatientPerson().getValue().getAsOtherIDs().add(parWrapper);
				}
			}

		}
		
		return ret;
	}

	/**
	 * Mirrors getRecordAddedMessage for updates, with two differences. The provider organization
	 * is wrapped in a JAXB element, so a nil element counts as missing. The identifiers are copied
	 * field by field into the 201302-specific id types instead of being reused.
	 */
	private PRPAIN201302UV02 getRecordRevisedMessage(V3Client<?, ?> consumer, PRPAMT201302UV02Patient patient, List<II> newLinkedIdentifiers, String regionalDomain, String organizationName, List<String> notificationDomains) throws InvalidFieldException{
		
		RecordRevisedCreator creator = new RecordRevisedCreator();
		creator.addReceiver(consumer.getReceiverDevice(), consumer.getReceiverOrganization());
		creator.setSender(consumer.getSenderDevice(), consumer.getSenderOrganization());
		PRPAIN201302UV02 ret = (PRPAIN201302UV02) creator.getMessage();

		//Start With the Patient
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		
		//Build the organization
		if(organizationName != null) {
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			organization.getId().add(IdentifierCreator.createIdentifier(regionalDomain, null));
			ON name = new ON();
			name.setValue(organizationName);
			organization.getName().add(name);
			// Wrapped through the object factory because this patient type holds the organization
			// as an element, not as a plain field.
			patient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201302UV02PatientProviderOrganization(organization));
		}
		//Check safeguard
		if(patient.getProviderOrganization() == null || patient.getProviderOrganization().isNil()) {
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			patient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201302UV02PatientProviderOrganization(organization));
		}
		//Check safeguard
		if(patient.getProviderOrganization().getValue().getId().size() == 0) {
			patient.getProviderOrganization().getValue().getId().add(BasicCreator.createNullID("NA"));
		}
		//Check safeguard
		if(patient.getProviderOrganization().getValue().getContactParty().size() == 0) {
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			contactParty.setClassCode(RoleClassContact.CON);
			patient.getProviderOrganization().getValue().getContactParty().add(contactParty);
		}
		
		//Build the Custodian
		MFMIMT700701UV01Custodian custodian = new MFMIMT700701UV01Custodian();
		custodian.getTypeCode().add("CST");
		//Assigned Entity
		COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
		assignedEntity.setClassCode("ASSIGNED");
		assignedEntity.getId().add(patient.getProviderOrganization().getValue().getId().get(0));
		//Assigned Organization
		if(patient.getProviderOrganization().getValue().getName() != null && patient.getProviderOrganization().getValue().getName().size() > 0) {
			COCTMT090003UV01Organization organization = new COCTMT090003UV01Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			EN name = new EN();
			name.setValue(patient.getProviderOrganization().getValue().getName().get(0).getValue());
			organization.getName().add(name);
			assignedEntity.setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory.createCOCTMT090003UV01AssignedEntityAssignedOrganization(organization));
		}
		custodian.setAssignedEntity(assignedEntity);
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
		
		//Check if the Patient has the right Identifiers
		if(patient.getId().size() != 1 || !regionalDomain.equals(patient.getId().get(0).getRoot())) {

			//Clear and set Linked Identifiers
			patient.getId().clear();
			patient.getPatientPerson().getValue().getAsOtherIDs().clear();
			II regionalIdentifier = extractDomainIds(newLinkedIdentifiers, regionalDomain).get(0);
			// Only assigning authority name, extension and root are carried over into the new id
			// type; other fields of the source identifier are not copied.
			PRPAMT201302UV02PatientId patientId = new PRPAMT201302UV02PatientId();
			patientId.setAssigningAuthorityName(regionalIdentifier.getAssigningAuthorityName());
			patientId.setExtension(regionalIdentifier.getExtension());
			patientId.setRoot(regionalIdentifier.getRoot());
			patient.getId().add(patientId);
			
			for(String domain : notificationDomains) {
				List<II> ids = extractDomainIds(newLinkedIdentifiers, domain);
				if(ids != null && ids.size() > 0){
					PRPAMT201302UV02OtherIDs parWrapper = new PRPAMT201302UV02OtherIDs();
					parWrapper.getClassCode().add("PAT");
					PRPAMT201302UV02OtherIDsId asOtherId = new PRPAMT201302UV02OtherIDsId();
					asOtherId.setAssigningAuthorityName(ids.get(0).getAssigningAuthorityName());
					asOtherId.setExtension(ids.get(0).getExtension());
					asOtherId.setRoot(ids.get(0).getRoot());
					parWrapper.getId().add(asOtherId);
					COCTMT150002UV01Organization org = new COCTMT150002UV01Organization();
					org.setClassCode("ORG");
					org.setDeterminerCode("INSTANCE");
					II orgIdentifier = new II();
					orgIdentifier.setRoot(ids.get(0).getRoot());
					org.getId().add(orgIdentifier);
					parWrapper.setScopingOrganization(org);
					patient.getPatientPerson().getValue().getAsOtherIDs().add(parWrapper);
				}
			}

		}
		
		return ret;
	}
	
	/**
	 * Builds a record-nullified message for the given patient. A custodian is added only when the
	 * patient has a provider organization with at least one id, and nothing is normalised or
	 * rebuilt.
	 */
	private PRPAIN201303UV02 getRecordNullifiedMessage(V3Client<?, ?> consumer, PRPAMT201305UV02Patient patient, List<II> newLinkedIdentifiers, String regionalDomain, List<String> notificationDomains) throws InvalidFieldException{
		
		RecordNullifiedCreator creator = new RecordNullifiedCreator();
		creator.addReceiver(consumer.getReceiverDevice(), consumer.getReceiverOrganization());
		creator.setSender(consumer.getSenderDevice(), consumer.getSenderOrganization());
		PRPAIN201303UV02 ret = (PRPAIN201303UV02) creator.getMessage();

		//Start With the Patient
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
				
		//Build the Custodian
		if(patient.getProviderOrganization() != null && patient.getProviderOrganization().getValue().getId().size() > 0) {
			MFMIMT700701UV01Custodian custodian = new MFMIMT700701UV01Custodian();
			custodian.getTypeCode().add("CST");
			//Assigned Entity
			COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
			assignedEntity.setClassCode("ASSIGNED");
			assignedEntity.getId().add(patient.getProviderOrganization().getValue().getId().get(0));
			custodian.setAssignedEntity(assignedEntity);
			ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
		}
				
		return ret;
	}

	/**
	 * Merges the donor into mergeKnownPatient: the configured known patient for a delete, the
	 * feed's surviving patient for a merge. Throws when the given ids do not hold exactly one
	 * regional identifier.
	 */
	private PRPAIN201304UV02 getDeleteMessage(V3Client<?, ?> consumer, List<II> newLinkedIdentifiers, String regionalDomain, String organizationName, PRPAMT201303UV02Patient mergeKnownPatient) throws Exception{
		
		// The donor is the single regional identifier in newLinkedIdentifiers. Identifiers from
		// other domains in that list are ignored.
		DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
		creator.addReceiver(consumer.getReceiverDevice(), consumer.getReceiverOrganization());
		creator.setSender(consumer.getSenderDevice(), consumer.getSenderOrganization());
		
		List<II> donorIds = extractDomainIds(newLinkedIdentifiers,  regionalDomain);
		// Checked before the message is created. A list with zero or two regional ids fails the
		// whole forward, and the inner catch in execute answers with an error ack.
		if(donorIds.size() != 1) {
			throw new Exception("ONLY one regional ID per PATIENT alloward");
		}
		// A new II holding only extension, root and assigning authority name, so the donor entry
		// carries no other fields of the feed's identifier.
		II donorId = new II();
		donorId.setExtension(donorIds.get(0).getExtension());
		donorId.setRoot(donorIds.get(0).getRoot());
		donorId.setAssigningAuthorityName(donorIds.get(0).getAssigningAuthorityName());
		creator.addMegeId(donorId);

		PRPAIN201304UV02 ret = (PRPAIN201304UV02)creator.getMessage();
		
		//Build the organization
		if(organizationName != null) {
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			organization.getId().add(IdentifierCreator.createIdentifier(regionalDomain, null));
			ON name = new ON();
			name.setValue(organizationName);
			organization.getName().add(name);
			mergeKnownPatient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201302UV02PatientProviderOrganization(organization));
		}
		//Check safeguard
		if(mergeKnownPatient.getProviderOrganization() == null || mergeKnownPatient.getProviderOrganization().isNil()) {
			COCTMT150003UV03Organization organization = new COCTMT150003UV03Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			mergeKnownPatient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201305UV02PatientProviderOrganization(organization));
		}
		//Check safeguard
		if(mergeKnownPatient.getProviderOrganization().getValue().getId().size() == 0) {
			mergeKnownPatient.getProviderOrganization().getValue().getId().add(BasicCreator.createNullID("NA"));
		}
		//Check safeguard
		if(mergeKnownPatient.getProviderOrganization().getValue().getContactParty().size() == 0) {
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			contactParty.setClassCode(RoleClassContact.CON);
			mergeKnownPatient.getProviderOrganization().getValue().getContactParty().add(contactParty);
		}
				
		//Build the Custodian
		MFMIMT700701UV01Custodian custodian = new MFMIMT700701UV01Custodian();
		custodian.getTypeCode().add("CST");
		//Assigned Entity
		COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
		assignedEntity.setClassCode("ASSIGNED");
		assignedEntity.getId().add(mergeKnownPatient.getProviderOrganization().getValue().getId().get(0));
		//Assigned Organization
		if(mergeKnownPatient.getProviderOrganization().getValue().getName() != null && mergeKnownPatient.getProviderOrganization().getValue().getName().size() > 0) {
			COCTMT090003UV01Organization organization = new COCTMT090003UV01Organization();
			organization.setClassCode("ORG");
			organization.setDeterminerCode("INSTANCE");
			EN name = new EN();
			name.setValue(mergeKnownPatient.getProviderOrganization().getValue().getName().get(0).getValue());
			organization.getName().add(name);
			assignedEntity.setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory.createCOCTMT090003UV01AssignedEntityAssignedOrganization(organization));
		}
		custodian.setAssignedEntity(assignedEntity);
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);

		//Set the known patient the donor is merged into
		ret.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(mergeKnownPatient);
        return ret;
	}
	
	/**
	 * Checks that the identifiers contain exactly one regional identifier and at most one
	 * identifier per notification domain, and that the SSN, if present, has a valid format.
	 * @return false if no notification domain identifier is present, true otherwise
	 * @throws Exception if one of the checks fails
	 */
	private boolean checkLinkgroupIds(List<II> Ids, String regionalDomain, String SSNDomain, List<String> notificationDomains) throws Exception {
		boolean ret = true;
		
		//Check domain count
		int domainCount = extractDomainIds(Ids, regionalDomain).size();

		// Zero or several regional identifiers is always an error, never a false result.
		if(domainCount != 1) {
			throw new Exception("The Patient has 0 or more than 1 Regional identifier (" + regionalDomain + ").");
		}
		
		int count = 0;
		//Count the notification domains with an identifier
		for(String domain : notificationDomains) {
			domainCount = extractDomainIds(Ids, domain).size();
			// A second identifier in the same notification domain fails immediately, so later
			// domains are not inspected.
			if(domainCount > 1) {
				throw new Exception("More than One Identifier exists for this Domain: " + domain);
			}else if(domainCount == 1) {
				count++;
			}
		}
		
		//Check if they are no linked identifiers
		if(count == 0) {
			// The SSN format is not checked when there are no notification-domain identifiers,
			// because the result is already false.
			ret = false;
		}else if(SSNDomain != null){
			//Check SSN Format
			List<II> SSNIds = extractDomainIds(Ids, SSNDomain);
			// Only the first identifier in the SSN domain is validated, using its extension.
			if(SSNIds.size() > 0 && !SSNValidator.checkSsnNumber(SSNIds.get(0).getExtension())) {
				throw new Exception("The SSN doesn't have the appropriate Format.");
			}
		}

		return ret;
	}
	
	/**
	 * Returns the identifiers whose root equals domain exactly, in input order, skipping null
	 * roots. The result is a new list, empty when none match, so callers can test size safely.
	 */
	private List<II> extractDomainIds(List<II> Ids, String domain){
		List<II> ret = new ArrayList<II>();
		for(II id : Ids) {
			if(id.getRoot() != null && domain.equals(id.getRoot())) {
				ret.add(id);
			}
		}
		return ret;
	}
	
	/**
	 * Prunes the patient in place. Its own ids keep only the regional and notification domains,
	 * while OtherIDs keep only notification-domain ids, so a regional id there is removed. The
	 * result is true on every path.
	 */
	private boolean filterIdentifiers(Patient pat, String regionalDomain, List<String> notificationDomains) {
		boolean ret = true;
		
		//Remove identifiers not in the Domains
		for(Iterator<?extends II> iterator = pat.getId().iterator(); iterator.hasNext();) {
			var id = iterator.next();
			if(!regionalDomain.equals(id.getRoot()) && !notificationDomains.contains(id.getRoot())) {
				iterator.remove();
			}
		}
		
		//Filter the OtherIDs list
		if(pat.getPatientPerson() != null && ((Person)pat.getPatientPerson().getValue()).getAsOtherIDs() != null) {
			// Cast to the common Person interface so one loop serves every patient message type
			// execute passes in.
			for(Iterator<?extends OtherIDs> asOtherIdsIterator = ((Person)pat.getPatientPerson().getValue()).getAsOtherIDs().iterator(); asOtherIdsIterator.hasNext();) {
				var asOtherIDs = asOtherIdsIterator.next();
				for(Iterator<?extends II> iterator = asOtherIDs.getId().iterator(); iterator.hasNext();) {
					var id = iterator.next();
					if(!notificationDomains.contains(id.getRoot())) {
						iterator.remove();
					}
				}
				//Drop OtherIDs without remaining identifiers
				if(asOtherIDs.getId().size() == 0) {
					// Wrappers left with no identifiers are dropped, so no empty OtherIDs entry
					// reaches the MPI.
					asOtherIdsIterator.remove();
				}
			}
		}
		
		return ret;
	}
	
}
