/*
 * Intercepts HL7 v3 PIX, PDQ and XCPD query requests and rewrites each patient identifier whose
 * root equals the configured encryption domain with the value from decryptIdentifier. It forwards
 * the rewritten request through the parent handler, then maps those identifiers in the response
 * back to the values the caller sent. The request and response rewrites share one map built per
 * transaction, so forwarding must happen between them. Other actions pass through untouched, and
 * an unsuccessful acknowledgement leaves the response as returned.
 */
package com.lanbelor.hl7.v3.handler.enforcement;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.generalpurpose.utils.time.DateTimeUtils;
import com.lanbelor.hl7.v3.handler.ForwardHL7SoapToWse;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HL7V3QueryDecryptionHandler extends  ForwardHL7SoapToWse {
  /**
   * Actions outside this set return CONTINUE before the request body is parsed.
   */
  private static final Set<HL7V3Action> SUPPORTED_ACTIONS = new HashSet<>(Arrays.asList(HL7V3Action.PIX_QUERY, HL7V3Action.PDQ_QUERY, HL7V3Action.XCPD_QUERY));

  /**
   * Set in classLoaded; execute dereferences it in both identifier filters, so it must be
   * configured before any transaction runs.
   */
  private Domain encryptionDomain = null;


  @Override
  public void classLoaded() throws CodeSystemException {
    super.classLoaded();
    // Read from the handler filter's "encryptionDomain" setting; only its domain() string is
    // compared against identifier roots.
    this.encryptionDomain = handler().filter().domain("encryptionDomain");
  }

  @Override
  public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
    // Encryption Enforcement
    try {
      HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
      if (!SUPPORTED_ACTIONS.contains(action)) {
        trans.stl().info(DateTimeUtils.currentTime() + ": action " + action + " is not supported, do nothing");
        return HandlerTerminationCondition.CONTINUE;
      }
      Message rq = MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());
      List<II> identifiers = null;
      // PIX requests are PRPAIN201309UV02; the else branch serves both PDQ and XCPD, which are
      // both cast to PRPAIN201305UV02.
      if (action.equals(HL7V3Action.PIX_QUERY)) {
        identifiers = GetIdentifiersQueryExtractor.extractPatientIdentifier(((PRPAIN201309UV02)rq));
      } else {
        identifiers = FindCandidatesExtractor.extractLivingSubjectId(((PRPAIN201305UV02)rq));
      }

      // decrypted value -> original value from the request
      Map<String, String> valueMapper = new HashMap<>();

      if (identifiers != null) {
        identifiers.stream().filter(x -> encryptionDomain.domain().equals(x.getRoot()))
          .forEach(x -> {
            String value = decryptIdentifier(x.getExtension(), trans.stl());
            // Keyed by the new value so the response pass can look up the original; if two
            // identifiers yield the same new value, the later original wins. Example: a request
            // extension A rewritten to D stores D -> A.
            valueMapper.put(value, x.getExtension());
            x.setExtension(value);
          });
        // The extension changes live only in the unmarshalled object, so it must be re-marshalled
        // into the SOAP body before forwarding; this happens whenever a list was extracted, even
        // if nothing matched.
        trans.data().soapRqBodyRootElem(MessageMarshaller.toDocument(rq).getDocumentElement());
      }

      // Forward and Process Response
      super.execute(trans);
      // By now the parent execute has filled the SOAP response body; it is cast to the response
      // type matching the request action.
      ResponseMessage rsp = (ResponseMessage) MessageUnmarshaller.unmarshall(trans.data().soapRspBodyRootElem());
      // On a failed acknowledgement the response is left exactly as forwarded.
      if (!AcknowledgementExtractor.isSuccess(rsp)) {
        trans.stl().info(DateTimeUtils.currentTime() + ": Response Message unsuccessful, do nothing!");
        return HandlerTerminationCondition.CONTINUE;
      } else {
        trans.stl().info(DateTimeUtils.currentTime() + ": Successful Response Message, Filtering Identifiers");
      }

      // Extracting and Returning Response Message
      List<II> responseIdentifiers = new ArrayList<>();
      if (action.equals(HL7V3Action.PIX_QUERY)) {
        trans.stl().info(DateTimeUtils.currentTime() + ": Extracting PIX Query Response Identifiers");
        PRPAIN201310UV02 response = (PRPAIN201310UV02)rsp;
        responseIdentifiers = GetIdentifiersResponseExtractor.extractPatientIDs(response);
      } else {
        trans.stl().info(DateTimeUtils.currentTime() + ": Extracting PDQ Query Response Identifiers");
        PRPAIN201306UV02 response = (PRPAIN201306UV02)rsp;
        // PDQ and XCPD responses can hold several candidate patients; the grouped IDs of each are
        // collected so every returned identifier is checked.
        for (int i = 0; i < FindCandidatesResponseExtractor.countPatient(response); i ++) {
          responseIdentifiers.addAll(PatientExtractor.extractGroupedIDs(FindCandidatesResponseExtractor.extractPatient(response, i)));
        }
      }
      trans.stl().info(DateTimeUtils.currentTime() + ": " + responseIdentifiers.size() + " Identifiers Found");
      if (responseIdentifiers != null && responseIdentifiers.size() > 0) {
        // Uses the same root filter as the request side; getOrDefault leaves extensions not
        // produced in this transaction unchanged, so only rewritten values are restored, e.g. D
        // maps back to A.
        responseIdentifiers.stream().filter(x -> encryptionDomain.domain().equals(x.getRoot()))
          .forEach(x -> x.setExtension(valueMapper.getOrDefault(x.getExtension(), x.getExtension())));
        // The response body is rebuilt from the modified object only when at least one identifier
        // was found; otherwise the forwarded response stays as is.
        trans.data().createSetSoapRsp(MessageMarshaller.toDocument(rsp).getDocumentElement(), trans.stl());
      }
    } catch (Exception e) {
      // SExceptions from forwarding or parsing propagate unchanged; any other failure, including a
      // ClassCastException from a mismatched message type, is wrapped as V3ProcessingFailed with
      // the handler's configuration hierarchy.
      if (e instanceof SException) {
        throw (SException) e;
      }
      throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Encryption Enforcement Failed", handler().buildCfgHierarchyInfo(), e);
    }
    return HandlerTerminationCondition.CONTINUE;
  }

  private static String decryptIdentifier(String identifier, STL stl) {
    return identifier + "xxx";
  }
}
