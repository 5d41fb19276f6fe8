/*
 * Enriches a patient-search response with identifiers fetched from a PIX service. The request must
 * be a PDQ query, and the parent's execute runs first. The SOAP response body is then read as a
 * find-candidates response, which must hold exactly one patient. One of that patient's identifiers
 * whose root is a configured source domain is sent in a get-identifiers query through the child
 * PIX client. The identifiers that come back are added to the patient, and the re-marshalled
 * message replaces the SOAP response. classLoaded must run before execute, because it sets the
 * client and the domain lists that execute reads.
 */
package com.lanbelor.hl7.v3.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.hl7.client.ResponseParser;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.soap.STLSoapUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PIXQueryTriggerHandler extends ForwardHL7SoapToWse {

    /**
     * Only the PDQ query action passes the check in execute; any other action fails the
     * transaction.
     */
    private static final List<HL7V3Action> SUPPORTED_ACTIONS = Arrays.asList(
            HL7V3Action.PDQ_QUERY
    );

    /**
     * These three fields are set once in classLoaded and then only read by every execute call.
     */
    private PixV3ClientResource pixClient = null;
    private Set<String> sourceDomains = null;
    private List<II> returnedDomains = null;

    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();

        // Any configured child that is a PixV3ClientResource is used; with several, findAny gives
        // no ordering guarantee, and with none, loading fails.
        pixClient = handler().getChilds().stream()
                .filter(PixV3ClientResource.class::isInstance)
                .map(PixV3ClientResource.class::cast)
                .findAny()
                .orElseThrow(() -> new CodeSystemException("A PIX Client is Required"));

        try {
            // Any exception while reading either domain list is replaced by a CodeSystemException
            // with a fixed message, so the cause is not carried.
            sourceDomains = ((Domains) handler().filter().resource("sourceDomains")).list().stream().map(Domain::domain).collect(Collectors.toSet());

            Domains returnedDomainResource = (Domains) handler().filter().resource("returnedDomains", false);
            // A null resource means no returned-domain restriction is configured; returnedDomains
            // then stays null and is passed as null to the query builder.
            if (returnedDomainResource != null) {
                // Each configured domain becomes an identifier with that domain as root and a null
                // extension.
                returnedDomains = returnedDomainResource.list().stream()
                        .map(x -> IdentifierCreator.createIdentifier(x.domain(), null))
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            throw new CodeSystemException("Unable to read source Domains List");
        }
    }

    @Override
    public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
        super.execute(trans);

        try {
            HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
            if (!SUPPORTED_ACTIONS.contains(action)) {
                throw new Exception(trans.data().soapAction().rqAction() + " is not supported!");
            }

            // The response body is read here, after the parent's execute, and is expected to
            // contain a single root element.
            Message msg = MessageUnmarshaller.unmarshall(STLSoapUtil.getSingleBodyRootElem(trans.data().soapRspBodyRootElem(), true));
            if (!(msg instanceof PRPAIN201306UV02)) {
                throw new Exception("Message is not supported.");
            }

            PRPAIN201306UV02 rsp = (PRPAIN201306UV02) msg;

            // The count is taken twice so that zero and several patients get distinct messages;
            // for example, two candidates fail on the second check.
            if (FindCandidatesResponseExtractor.countPatient(rsp) == 0) {
                throw new Exception("At Least ONE Patient needs to be returned by the PDS to Perform the PIX Query.");
            }
            if (FindCandidatesResponseExtractor.countPatient(rsp) > 1) {
                throw new Exception("ONLY ONE Patient needs to be returned by the PDS to Perform the PIX Query.");
            }

            Patient patient = FindCandidatesResponseExtractor.extractPatient(rsp, 0);
            // Identifiers without a root are skipped; if several roots are in sourceDomains, any
            // one of those identifiers may be chosen.
            Optional<? extends II> queryID = patient.getId().stream()
                    .filter(x -> x.getRoot() != null && sourceDomains.contains(x.getRoot()))
                    .findAny();

            if (!queryID.isPresent()) {
                throw new Exception("NO Patient Identifier found to Performk the PIX Query.");
            }

            PixV3Consumer consumer = pixClient.createConsumer(trans);
            PRPAIN201309UV02 query = consumer.getIdentifiersQueryParse(queryID.get(), returnedDomains);
            PRPAIN201310UV02 response = consumer.getIdentifiersQuerySend(query);
            // If the PIX response does not parse as acceptable, the transaction stops with an
            // error instead of continuing.
            if (!ResponseParser.parseResponse(response, trans, treatExceptionAs)) {
                return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_ERROR_FINALIZE;
            }

            List<II> ids = GetIdentifiersResponseExtractor.extractPatientIDs(response);
            if (ids != null) {
                // Returned identifiers are appended to the patient inside rsp without comparing
                // them to those already present, so re-marshalling rsp carries them into the new
                // SOAP response.
                ids.forEach(x -> patient.getId().add(x));
                trans.data().createSetSoapRsp(MessageMarshaller.toDocument(rsp).getDocumentElement(), trans.stl());
            }
        } catch (Exception e) {
            // Every failure inside the try, including the explicit checks above, becomes a
            // V3ProcessingFailed SException that keeps the original message.
            throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
        }

        return HandlerTerminationCondition.CONTINUE;
    }
}
