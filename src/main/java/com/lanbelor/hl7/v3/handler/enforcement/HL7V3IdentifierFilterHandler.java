/*
 * Narrows a successful PIX, PDQ or XCPD query response so that it only carries patient identifiers
 * from domains the current request is authorized for. classLoaded must run first: it reads the
 * configured "filters" resource into a map from domain key to ValueValidator, and until then the
 * map is null and no domain is removed. execute unmarshals the SOAP response and collects its
 * identifiers. It then runs every configured validator against the transaction data to find the
 * domains that fail, and rebuilds the response through a PIX or PDQ response filter limited to the
 * remaining identifier roots. Failures other than SException are wrapped as a processing failure.
 */
package com.lanbelor.hl7.v3.handler.enforcement;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.generalpurpose.utils.time.DateTimeUtils;
import com.lanbelor.hl7.v3.handler.ForwardHL7SoapToWse;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.filter.HL7V3ResponseMessageFilter;
import com.lanbelor.hl7v3.filter.PDQResponseFilter;
import com.lanbelor.hl7v3.filter.PIXResponseFilter;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.susi.core.filter.ValueValidator;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HL7V3IdentifierFilterHandler extends ForwardHL7SoapToWse
{
  /**
   * List of supported HL7V3 actions
   */
  private static final Set<HL7V3Action> SUPPORTED_ACTIONS =
      new HashSet<>(Arrays.asList(HL7V3Action.PIX_QUERY, HL7V3Action.PDQ_QUERY, HL7V3Action.XCPD_QUERY));

  /**
   * The value validators per domain
   */
  private Map<String, ValueValidator> filters;

  public HL7V3IdentifierFilterHandler()
  {
    super();
    // Left null so that execute removes no domains if classLoaded has not yet built the map.
    filters = null;
  }

  @Override
  public void classLoaded() throws CodeSystemException
  {
    super.classLoaded();
    // Rebuilt from scratch on each call; a later entry with the same domain key replaces the
    // earlier one in the map.
    filters = new HashMap<>();
    for (CodeObject codeObject : handler().filter().resource("filters").getChilds())
    {
      String domainKey = null;
      // A Domain child takes precedence; otherwise the "domain" attribute is read, with the
      // entry's own key passed as the fallback value.
      Optional<Domain> domain = codeObject.getChilds().stream().filter(Domain.class::isInstance)
          .map(Domain.class::cast).findAny();
      if (domain.isPresent())
      {
        domainKey = domain.get().domain();
      }
      else
      {
        domainKey = codeObject.getAttrVal("domain", codeObject.getKey());
      }
      // Every entry needs a ValueValidator child; a missing one stops the load with
      // CodeSystemException.
      ValueValidator valueValidator = codeObject.getChilds().stream().filter(ValueValidator.class::isInstance)
          .map(ValueValidator.class::cast).findAny()
          .orElseThrow(() -> new CodeSystemException("A Value Value Validator is Required"));
      filters.put(domainKey, valueValidator);
    }
  }

  @Override
  public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException
  {
    // Unmarshaling the message
    try
    {
      // The body is cast to ResponseMessage before the action is checked, so a body of another
      // type fails with ClassCastException, which the catch below turns into an SException.
      ResponseMessage rsp = (ResponseMessage) MessageUnmarshaller.unmarshall(trans.data().soapRspBodyRootElem());
      HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
      // Other actions pass through with the response untouched.
      if (!SUPPORTED_ACTIONS.contains(action))
      {
        // We do not do anything
        trans.stl().info(DateTimeUtils.currentTime() + ": action " + action + " is not supported, do nothing");
        return HandlerTerminationCondition.CONTINUE;
      }

      // Error acknowledgements are left as they are, so only successful answers are filtered.
      if (!AcknowledgementExtractor.isSuccess(rsp))
      {
        // We do not do anything
        trans.stl().info(DateTimeUtils.currentTime() + ": Response Message unsuccessful, do nothing!");
        return HandlerTerminationCondition.CONTINUE;
      }

      trans.stl().info(DateTimeUtils.currentTime() + ": Successful Response Message, Filtering Identifiers");
      List<II> originalIdentifiers = new ArrayList<>();
      // Going through each of the identifiers
      Function<List<String>, HL7V3ResponseMessageFilter> filterCreator = null;
      // Anything that is not PIX reaching this point is PDQ or XCPD, and both are cast to
      // PRPAIN201306UV02; the filterCreator lambda delays building the filter until the authorized
      // domain list is known.
      if (action.equals(HL7V3Action.PIX_QUERY))
      {
        // PIX Query
        trans.stl().info(DateTimeUtils.currentTime() + ": Extracting PIX Query Response Identifiers");
        PRPAIN201310UV02 response = (PRPAIN201310UV02) rsp;
        originalIdentifiers = GetIdentifiersResponseExtractor.extractPatientIDs(response);
        filterCreator = (x) -> new PIXResponseFilter(null, null, x, null);
      }
      else
      {
        // PDQ Query
        trans.stl().info(DateTimeUtils.currentTime() + ": Extracting PDQ Query Response Identifiers");
        PRPAIN201306UV02 response = (PRPAIN201306UV02) rsp;
        // Identifiers of all matched patients go into one list, so the domain check applies across
        // patients, not per patient.
        for (int i = 0; i < FindCandidatesResponseExtractor.countPatient(response); i++)
        {
          originalIdentifiers
              .addAll(PatientExtractor.extractGroupedIDs(FindCandidatesResponseExtractor.extractPatient(response, i)));
        }
        filterCreator = (x) -> new PDQResponseFilter(null, null, x, null);
      }

      trans.stl().info(DateTimeUtils.currentTime() + ": " + originalIdentifiers.size() + " Identifiers Found");
      // With no identifiers the original response is kept and no validator is run.
      if (originalIdentifiers != null && originalIdentifiers.size() > 0)
      {
        // One root per identifier with duplicates kept; removeAll below drops every occurrence, so
        // roots [A, B, A] with A unauthorized leave [B].
        List<String> authorizedDomains = originalIdentifiers.stream().map(II::getRoot).collect(Collectors.toList());
        trans.stl().info(DateTimeUtils.currentTime() + ": Filtering " + authorizedDomains.size() + " Domains");
        // Final list of domains to filter
        List<String> unauthorizedDomains = getUnauthorizedDomains(trans.data(), this.filters, trans.stl());
        if (unauthorizedDomains != null)
        {
          authorizedDomains.removeAll(unauthorizedDomains);
        }
        trans.stl().info(DateTimeUtils.currentTime() + ": " + authorizedDomains.size() + " Authorized Domains");
        trans.stl().info(DateTimeUtils.currentTime() + ": Adapting HL7v3 message");
        // Create authorized filter with all authorized domains
        ResponseMessage finalRsp = filterCreator.apply(authorizedDomains).filter(rsp);
        // Change answer
        trans.data().createSetSoapRsp(MessageMarshaller.toDocument(finalRsp).getDocumentElement(), trans.stl());
      }
    }
    catch (Exception e)
    {
      // SExceptions propagate unchanged; anything else, such as a failed cast or unmarshal, is
      // wrapped with V3ProcessingFailed and the handler's configuration hierarchy.
      if (e instanceof SException)
      {
        throw (SException) e;
      }
      else
      {
        throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Access Not Authorized",
            handler().buildCfgHierarchyInfo(), e);
      }
    }
    // Every path that does not throw ends with CONTINUE, so this handler never stops the chain
    // itself.
    return HandlerTerminationCondition.CONTINUE;
  }


  /**
   * Returns the list of domains that are not authorized by the list of filters
   * 
   * @param data the transaction data
   * @param filters a map of filters per domain
   * @param stl the stl
   * @return the list of domains that will be filtered, or null if there are no filters
   */
  private static List<String> getUnauthorizedDomains(SusiTransactionData data, Map<String, ValueValidator> filters,
      STL stl)
  {
    List<String> ret = null;
    if (filters != null)
    {
      ret = new ArrayList<>();
      // Every configured domain is checked, whether or not it occurs in the response.
      for (Map.Entry<String, ValueValidator> entry : filters.entrySet())
      {
        stl.info(DateTimeUtils.currentTime() + ": Verifying Domain: " + entry.getKey());
        ValueValidator validator = entry.getValue();
        boolean authorized = false;
        try
        {
          // A validator that returns normally authorizes its domain, and any exception counts as a
          // refusal and is only traced; filters {A: throws, C: passes} yield [A].
          validator.validate(data, stl);
          authorized = true;
        }
        catch (Exception e)
        {
          stl.trace(DateTimeUtils.currentTime() + ": An exception occured when verifying the domain", e);
          authorized = false;
        }
        if (!authorized)
        {
          stl.info(DateTimeUtils.currentTime() + ": Domain: " + entry.getKey()
              + " will not be Authorized for the Requesting Consumer");
          ret.add(entry.getKey());
        }
      }
    }
    return ret;
  }
}
