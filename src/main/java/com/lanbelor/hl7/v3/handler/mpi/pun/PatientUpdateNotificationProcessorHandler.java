/*
 * Takes a patient update notification and pushes the bpkgh identifier it carries to the matching
 * patients in the PIX Manager. execute checks the SOAP action and message type, then pulls the
 * community, bpkgh and optional svnr identifiers and the reason code from the message. It runs a
 * PDQ candidate query using the community ID and the svnr as alternative IDs. handleReasonCode
 * then rewrites the bpkgh-domain identifiers of each candidate according to the reason code and
 * sends a record-revised update for each changed patient. The clients and domains used by execute
 * are resolved once in classLoaded, which must succeed first.
 */
package com.lanbelor.hl7.v3.handler.mpi.pun;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7.v3.handler.mpi.SExceptionInfoLocalMPISync;
import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.clients.UpdateReasonCode;
import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.util.MarshallingUtils;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Customer specific. Pushes the bpk-dh of a notification to the matching patients in the PIX Manager
 * 
 */
public class PatientUpdateNotificationProcessorHandler extends SOAPExecutionHandler<SusiSoapTransactionInstance> {


    /**
     * Compared by identity in execute, so any request whose action resolves to something other
     * than PATIENT_UPDATE is rejected before the body is parsed.
     */
    private static HL7V3Action RQ_SUPPORTED_ACTION = HL7V3Action.PATIENT_UPDATE;
    private static final String REMOVE_REASON_CODE = "bpk_geloescht";
    private static final String CHANGE_REASON_CODE = "bpk_geaendert";
    private static final String ADD_REASON_CODE = "bpk_angelegt";
    /**
     * The extracted reason code must equal one of these three strings exactly; any other value,
     * including null, aborts execute before the PDQ query runs.
     */
    private static List<String> SUPPORTED_REASON_CODES = Arrays.asList(REMOVE_REASON_CODE, CHANGE_REASON_CODE, ADD_REASON_CODE);

    /**
     * Set only by classLoaded and read by every execute call without null checks.
     */
    private Domain communityDomain = null, bpkghDomain = null, svnrDomain = null;
    private PdqV3ClientResource pdqClient = null;
    private PixV3ClientResource pixClient = null;

    /**
     * Any Throwable raised while resolving the resources, including a ClassCastException from a
     * resource of the wrong type, is wrapped in CodeSystemException, so a misconfiguration fails
     * at load time rather than on each request.
     */
    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();
        try {
            pdqClient = (PdqV3ClientResource) handler().filter().resource("pdqClient");
            pixClient = (PixV3ClientResource) handler().filter().resource("pixClient");
            communityDomain = handler().filter().domain("communityDomain");
            bpkghDomain = handler().filter().domain("bpkghDomain");
            svnrDomain = handler().filter().domain("svnrDomain");
        } catch (Throwable e) {
            throw new CodeSystemException("Error occured when loading configuration", e);
        }
    }

    @Override
    public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {

        // This is resolved before the try block, so anything thrown here is not converted into an
        // SException by the catch below.
        HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
        try {
            trans.stl().info("Parsing Incoming Message");
            if (action != RQ_SUPPORTED_ACTION) throw new Exception("Unsupported Action: " + action);
            Message msg = MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());
            if (!(msg instanceof PRPAIN201302UV02)) throw new Exception("Unsupported Message: " + msg.getClass().getName());


            //----

            trans.stl().info("Extracting Patient IDs");
            // The identifiers are taken from the patient in the record-revised message, and each
            // domain lookup below matches their root against the configured domain string with
            // exact, case-sensitive equality.
            List<II> identifiers = PatientExtractor.extractGroupedIDs(RecordRevisedExtractor.extractPatient((PRPAIN201302UV02) msg));

            //COMMUNITY ID
            PatID communityID = extractIdentifier(identifiers, communityDomain.domain(), true, true);
            // extractIdentifier is called with errorIfNotFound and onlyOneAllowed both true, so
            // reaching this log means exactly one community ID was found.
            trans.stl().info("Extracted Patient IDs, communityId: " + communityID.getXdsCX());

            //BPKDH
            PatID bpkgh = extractIdentifier(identifiers, bpkghDomain.domain(), true, true);
            // Like the community ID, the bpkgh identifier must be present exactly once, or the
            // extraction throws.
            trans.stl().info("Extracted Patient IDs, bpkdh: " + bpkgh.getXdsCX());

            //SVNR (Optional)
            PatID svnr = extractIdentifier(identifiers, svnrDomain.domain(), false, true);
            // svnr may be null because a missing identifier is allowed, but two or more svnr
            // identifiers still throw.
            if (svnr != null)
                trans.stl().info("Extracted Patient IDs, svnr: " + svnr.getXdsCX());
            else
                trans.stl().info("Extracted Patient IDs, NO SVNR found!");

            //----

            trans.stl().info("Extracting ReasonCode");
            String reasonCode = RecordRevisedExtractor.extractReasonCode(msg);
            trans.stl().info("Extracted ReasonCode: " + reasonCode);

            //Validate ReasonCodes
            if (!SUPPORTED_REASON_CODES.contains(reasonCode)) throw new Exception("Unsupported Reason Code: " + reasonCode);

            //------


            trans.stl().info("Querying with communityID: " + communityID);
            // When no svnr exists, the string "null" is logged here.
            trans.stl().info("Querying with svnr: " + svnr);

            PdqV3Consumer consumer = pdqClient.createConsumer(trans);

            //Query with community ID
            consumer.addAlternativeId(new Hl7IIUtil().toII(communityID));

            //Append svnr if available
            if (svnr != null) consumer.addAlternativeId(new Hl7IIUtil().toII(svnr));

            //Set Matching Algo
            consumer.setMatchAlgorithm(PdqV3ClientResource.PDQAlgorithm.QARA.name());

            // The query is built from the community ID, the svnr when present, and the QARA match
            // algorithm name. Candidates matching these alternative IDs are returned.
            PdqResponse response = consumer.findCandidatesQuery();
            // The failure cause from the response is kept as the exception cause, and the catch
            // below wraps it into an MPI_PUN_PROCESSING_FAILED_INFO SException.
            if (!response.isSuccess()) throw new Exception("Unable to Query the PIX", response.getThrowable());
            List<Patient> patients = response.getPatients();
            // An empty result is only logged, and the loop in handleReasonCode then has nothing to
            // update.
            if (patients == null || patients.isEmpty()) trans.stl().info("No Patients found in the PIX for ID:" + communityID.getXdsCX());


            //------


            trans.stl().info("Processing CommunityID: " + bpkgh.getXdsCX());
            //Process
            handleReasonCode(patients, bpkgh, reasonCode, trans.stl());

            // The acknowledgement is built after every PIX update has succeeded, so any failure
            // above throws and no response is set.
            trans.stl().info("Notification Message Processed Successfully");

            //Build Response
            trans.data().createSetSoapRsp(MessageMarshaller.toDocument(ResponseMessageCreator.createResponseMessage(msg, null)).getDocumentElement(), trans.stl());

        } catch (Exception e) {
            //Cast to SException if its a SException else create a generic error and throw it
            if (e instanceof SException)
                throw (SException) e;
            else
                throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_PROCESSING_FAILED_INFO, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
        }

        //By default we continue
        return HandlerTerminationCondition.CONTINUE;
    }



    /**
     * Applies the reason code to the bpk identifier of each patient and updates the changed patients in the PIX.
     * 
     * @param patients
     * @param bpkgh
     * @param reasonCode
     * @param stl
     * @throws Exception
     */
    public void handleReasonCode(List<Patient> patients, PatID bpkgh, String reasonCode, STL stl) throws Exception {


        stl.info("Processing the Patients");
        // Patients are updated one after another; a failed PIX update throws and skips the
        // remaining patients, while updates already sent stay in place.
        for (Patient patient : patients) {


            // The candidate is converted by marshalling it with the PDQ supplier marshaller and
            // unmarshalling it with the PIX manager unmarshaller into the feed type that
            // recordRevised accepts.
            stl.info("Converting Patient Object to feed Patient");
            //Convert the Patient Object to an feed Patient
            PRPAMT201302UV02Patient feedPatient = MarshallingUtils.convert(patient, MarshallerProvider.getPdqSupplierMarshaller(), MarshallerProvider.getPixManagerUnmarshaller(), PRPAMT201302UV02Patient.class);
            boolean patientChanged = false;



            //---
            if (reasonCode.equals(ADD_REASON_CODE)) {
                // Removing every identifier in the bpkgh domain before adding the new one leaves
                // the patient with exactly one bpkgh identifier, whatever it held before.
                stl.info("Adding the identifier to Patient");
                //Remove if it exists
                removePatientId(feedPatient, bpkgh, true);

                //Add Patient Identifier
                addPatientId(feedPatient, bpkgh);
                patientChanged = true;
            }

            else if (reasonCode.equals(CHANGE_REASON_CODE)) {
                // CHANGE runs the same steps as ADD, and both always send an update, even when the
                // stored value already equals the notified one.
                stl.info("Changing the identifier in Patient");
                //Remove the old value
                removePatientId(feedPatient, bpkgh, true);

                //Add new value
                addPatientId(feedPatient, bpkgh);

                patientChanged = true;
            }

            else if (reasonCode.equals(REMOVE_REASON_CODE)) {
                // Only an identifier matching both the domain and the value is removed, and the
                // update is sent only if one was found. For example, if the patient holds A1 and
                // B2 and the notice carries a1, only A1 is removed. If the notice carries C3, no
                // PIX call is made.
                stl.info("Removing the identifier to Patient");
                //Remove the id
                patientChanged = removePatientId(feedPatient, bpkgh, false);
            }


            //Only if the patient is changed we update the PIX
            if (patientChanged) {
                stl.info("Patient Changed, Updating the PIX");


                // A new PIX consumer is created for each changed patient.
                PixV3Consumer consumer = pixClient.createConsumer(stl, null);
                V3Response feedResponse = consumer.recordRevised(feedPatient, null, null, UpdateReasonCode.UPDATE);
                if (!feedResponse.isSuccess()) throw new Exception("Unable to Update the Patient in the PIX", feedResponse.getThrowable());


            }
        }//end for
    }


    /**
     * Adds the identifier to the Patient.
     * 
     * @param patient
     * @param identifier
     */
    private static void addPatientId(PRPAMT201302UV02Patient patient, PatID identifier) {
        // A null patient or identifier makes this a no-op.
        if (identifier == null || patient == null) return;
        // The new identifier gets the domain as root and the ID as extension, and is appended to
        // the feed patient's own id list.
        patient.getId()
            .add(IdentifierCreator.createIdentifier(identifier.getDomain(), identifier.getID(), null, PRPAMT201302UV02PatientId.class)
            );
    }


    /**
     * Removes the identifiers of the identifier's domain from the Patient. Unless allDomainIdentifiers is set, only
     * identifiers with an equal extension are removed.
     * 
     * @param patient
     * @param identifier
     * @param allDomainIdentifiers
     * @return true if an identifier was removed
     */
    private static boolean removePatientId(PRPAMT201302UV02Patient patient, PatID identifier, boolean allDomainIdentifiers) {
        boolean patientChanged = false;
        // A null argument reports false, so a REMOVE with a null identifier sends no update.
        if (identifier == null || patient == null) return patientChanged;
        // The domain is compared to the root without regard to case, unlike extractIdentifier,
        // which requires an exact match.
        Predicate<PRPAMT201302UV02PatientId> predicate = x -> {
            return (identifier.getDomain().equalsIgnoreCase(x.getRoot()));
        };

        // When allDomainIdentifiers is false, the extension must also match, ignoring case.
        if (!allDomainIdentifiers) predicate = predicate.and(x -> identifier.getID().equalsIgnoreCase(x.getExtension()));
        // removeIf changes the feed patient's list in place and returns true only if at least one
        // entry was removed.
        patientChanged = patient.getId().removeIf(predicate);
        return patientChanged;
    }


    /**
     * Extracts a single identifier from the given domain.
     * 
     * @param identifiers
     * @param domain
     * @param errorIfNotFound
     * @param onlyOneAllowed
     * @return
     * @throws Exception
     */
    private static PatID extractIdentifier(List<II> identifiers, String domain, boolean errorIfNotFound, boolean onlyOneAllowed) throws Exception {

        // Only identifiers whose root equals the domain string exactly, including case, are kept.
        List<II> ids = identifiers.stream().filter(x -> domain.equals(x.getRoot())).collect(Collectors.toList());
        
        PatID ret = null;
        if (ids == null || ids.isEmpty()) {
            // When errorIfNotFound is false, a missing identifier falls through and null is
            // returned.
            if (errorIfNotFound) throw new Exception("No Identifier found in Domain: " + domain);
        } else {
            // When onlyOneAllowed is false, duplicates are accepted and the first one in list
            // order is used.
            if (ids.size() > 1) if (onlyOneAllowed) throw new Exception("More than one Identifier found in Domain: " + domain);
            // The PatID is built from the extension as the ID and the root as the domain, with
            // null for the third argument.
            ret = new PatIdImpl(ids.get(0).getExtension(), ids.get(0).getRoot(), null);
            
        }
        return ret;
    }



}
