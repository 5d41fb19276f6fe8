package com.lanbelor.hl7.v3.handler.pacs;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

/**
 * This class is the Handler for the PACS PIX Queries
 * <ul>
 * <li>get_noepid {@code <mt_req_get_noepid>}</li>
 * <li>get_kispid {@code <mt_req_get_kispid>}</li>
 * </ul>
 * 
 * It is able to process a request of the form
 * <br/>
 * <pre>
 * {@code <tns:mt_req_get_noepid>
 *      <tns:hid>200</tns:hid>
 *      <tns:kispid>2613dd3a-1a0f-11e3-96b1-e905ed2428b9</tns:kispid>
 *    </tns:mt_req_get_noepid>
 * }
 * </pre>
 * And will reply with
 * <br/>
 * <pre>
 * {@code <tns:mt_rsp_get_noepid>
 *      <tns:status>OK</tns:status>
 *      <tns:status_text>text_string</tns:status_text>
 *      <tns:noepid>2613dd3a-1a0f-11e3-96b1-e905ed2428b9</tns:noepid>
 *    </tns:mt_rsp_get_noepid>
 * }
 * </pre>
 * An error response will look like
 * <br/>
 * <pre>
 * {@code <tns:mt_rsp_get_noepid>
 *      <tns:status>error</tns:status>
 *      <tns:status_text>Status du Textes</tns:status_text>
 *    </tns:mt_rsp_get_noepid>
 * }
 * </pre>
 * 
 *
 */
public class PacsPIXQueryHandler extends SusiHandlerExecutionCallBack<SusiSoapTransactionInstance>{

	private PixV3ClientResource pixClient = null;
	private Map<Integer, String> codeToOIDMapping = null;
	private Domain regionalDomain = null;
	private static final String NAMESPACE = "urn:emds:rfc";
	private static final String NAMESPACE_PREFIX = "tns"; 

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();

		// Class loading fails without a PIX client child, so execute never sees a null pixClient.
		pixClient = handler()
					.getChilds()
					.stream()
					.filter(PixV3ClientResource.class::isInstance)
					.map(PixV3ClientResource.class::cast)
					.findAny().orElseThrow(() -> new CodeSystemException("A PIX Client is Required"));
		
		final Domains domains = handler().filter().domains("codeToOIDMapping", true);
		codeToOIDMapping = new HashMap<>();
		// A domain with neither hid nor key, or a non-numeric entry, fails the load as a parse
		// error.
		try {
			for(final Domain domain : domains.list()) {
				// check if the domain has a hid setting ...
				String identifier = domain.getAttrVal("hid");
				if (identifier == null) {
					// if not simply use the key
					identifier = domain.getAttrVal("key");
				}
				// The value is a comma-separated list. For example, "200, 201" maps both 200 and
				// 201 to this domain. A later domain with the same number replaces an earlier one.
				for (final String hid : identifier.split(",")) {
					codeToOIDMapping.put(Integer.parseInt(hid.trim()), domain.domain());
				}
			}
		} catch (Exception e) {
			throw new CodeSystemException("Could not parse configuration", e);
		}
		
		// Read once here and dereferenced on every request in execute.
		regionalDomain = handler().filter().domain("regionalDomain");
	}

	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		// this will be our response
		SOAPMessage ret = null;
		
		// the PACS action we are performing
		PacsAction pacsAction = null;
		
		try {
			// the query PID
			String queryPID = null;
			
			// first we check if we support the desired action
			pacsAction = PacsAction.forSoapAction(trans.data().soapActionRqStr());
			// Without an action there is no response root element, so this SException is rethrown
			// instead of answered.
			if (pacsAction == null) {
				throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Unsupported SOAP Action: " + trans.data().soapActionRqStr(), handler().buildCfgHierarchyInfo());
			}

			// get the queried PID
			queryPID = extractAttribute(trans.data().soapRqBody(), pacsAction.getRequestRootElement(), pacsAction.getQueryElement());
			// did we get one?
			if (queryPID == null) {
				throw new PacsPIXQueryException("No "+  pacsAction.getQueryElement() + " provided", PacsPIXQueryRSPStatus.WRONG_PARAMETERS);
			}
			
			// we should have a hid
			String hid = extractAttribute(trans.data().soapRqBody(), pacsAction.getRequestRootElement(), "hid");
			if (hid == null) {
				throw new PacsPIXQueryException("No hid provided", PacsPIXQueryRSPStatus.WRONG_PARAMETERS);
			}

			// find out which domain serves these IDs
			String domain = codeToOIDMapping.get(Integer.parseInt(hid));
			if (domain == null) {
				throw new PacsPIXQueryException("No domain could be found for the provided hid", PacsPIXQueryRSPStatus.WRONG_PARAMETERS);
			}
			
			// extract the required parameters for the PIX Query
			PIXQueryParam params = pacsAction.getExtractor().extractParam(queryPID, domain, regionalDomain.domain());
			
			// query the PIX
			final String result = queryPIX(trans, params.getIdentifier(), params.getTargetDomain(), hid, pacsAction);
			
			// if we got something we can build a result
			if (result != null) {
				// construct the reponse
				ret = createDocumentResponse(pacsAction.getResponseRootElement(), pacsAction.getResponseElement(), result, PacsPIXQueryRSPStatus.OK, null);
			} else {
				// we got nothing no?
				throw new PacsPIXQueryException("No Identifier could be found for the provided hid", PacsPIXQueryRSPStatus.NO_ENTRIES_FOUND);
			}
		} catch (Exception e) {
			trans.stl().error("An error occured whn performing the PIX Query", e);
			if (pacsAction == null && e instanceof SException) {
				// without a known action there is no response root element to answer with
				throw (SException) e;
			}
			// the error status
			PacsPIXQueryRSPStatus status = PacsPIXQueryRSPStatus.ERROR;
			
			if (e instanceof PacsPIXQueryException) {
				status = ((PacsPIXQueryException) e).getCode();
			}
			
			try {
				ret = createDocumentResponse(pacsAction.getResponseRootElement(), null, null, status, e.getMessage());
			} catch (SOAPException e1) {
				throw new SException(SExceptionInfoXDS.UnexpectedError, handler().buildCfgHierarchyInfo(), e1);
			}
		}

		// add the response
		trans.data().soapRspMessage(ret);	
		
		// continue the list
		return HandlerTerminationCondition.CONTINUE;
	}

	private String queryPIX(SusiSoapTransactionInstance trans, II patientId, String targetDomain, String hid, PacsAction pacsAction) throws PacsPIXQueryException {
		String ret = null;
		// validate the given II
		if (patientId == null || patientId.getExtension() == null || patientId.getExtension().isEmpty() || patientId.getRoot() == null || patientId.getRoot().isEmpty()) {
			throw new PacsPIXQueryException("No Patient ID provided", PacsPIXQueryRSPStatus.WRONG_PARAMETERS);
		}
		
		if (targetDomain == null || targetDomain.isEmpty()) {
			throw new PacsPIXQueryException("No Target Domain provided", PacsPIXQueryRSPStatus.WRONG_PARAMETERS);
		}
		
		// the PIX response or null if none
		PRPAIN201310UV02 response = null;
		
		try {
			// create a consumer to query the PIX
			final PixV3Consumer pixConsumer = pixClient.createConsumer(trans);
			
			// query the PIX
			response = pixConsumer.getIdentifiersQuerySend(pixConsumer.getIdentifiersQueryParse(patientId, null));
		} catch(Exception e) {
			// Any failure creating the consumer or sending the query is reported as
			// communication_error.
			throw new PacsPIXQueryException("Unable to perform the Query", e, PacsPIXQueryRSPStatus.COMMUNICATION_ERROR);
		}
		
		// check the response
		if (!AcknowledgementExtractor.isSuccess(response)) {
			PacsPIXQueryRSPStatus status = PacsPIXQueryRSPStatus.ERROR;
			List<CD> codes = AcknowledgementExtractor.extractAcknowledgementDetailCodes(response, AcknowledgementType.AE, AcknowledgementDetailType.E);
			// only an error 204 on a get_noepid query is answered with hid + extension
			if (codes == null || !codes.stream().anyMatch(x -> "204".equals(x.getCode())) || !PacsAction.GetNoePid.equals(pacsAction)) {
				status = PacsPIXQueryRSPStatus.NO_ENTRIES_FOUND;
				// there was some error, which one?
				throw new PacsPIXQueryException("Antwort von PIX: " + AcknowledgementExtractor.extractErrorDetails(response), status);
			} else {
				// For example, hid 200 and extension "abc" give "200abc". This value is returned
				// as a normal result, so the response status is OK.
				ret = hid + patientId.getExtension();
			}
		} else {
			// not an error so we can fetch the list of identifiers
			List<II> identifiers = GetIdentifiersResponseExtractor.extractPatientIDs(response);
			// A null list leaves ret null, which execute reports as no_entries_found.
			if (identifiers != null) {
				// we extract one with the correct domain
				ret = identifiers
						.stream()
						.filter(x -> targetDomain.equalsIgnoreCase(x.getRoot()))
						.findAny()
						.map(II::getExtension)
						.orElse(null);
			}
		}
		
		return ret;
	}
	
	private static SOAPMessage createDocumentResponse(final String rootElementName, final String resultElement, final String result, final PacsPIXQueryRSPStatus status, final String statusText) throws SOAPException {
		// The response is always a SOAP 1.1 message, whatever the request used.
		SOAPMessage ret = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
		// the root element is created in the urn:emds:rfc namespace
		SOAPElement response = ret.getSOAPBody().addChildElement(rootElementName, NAMESPACE_PREFIX, NAMESPACE);
		// the status
		if (status != null) {
			// A null status omits the status element entirely.
			addContent("status", status.code, response);
		}
		// the status message
		addContent("status_text", statusText != null ? statusText : "", response);
		// add the result if there is one
		if (resultElement != null) {
			// On errors resultElement is null, so no result element is added.
			addContent(resultElement, result, response);
		}
		
		return ret;
	}
	
	/**
	 * Searches for a SOAP attribute in a message with the {@code urn:emds:rfc} Namespace
	 * eg:
	 * <pre>
	 * {@code <tns:request>
	 *        <tns:id>text</tns:id>
	 *        <tns:type>text</tns:type>
	 *        <tns:text>text</tns:text>
	 *    </tns:request>}
	 * </pre>
	 * @param body The SOAP Body
	 * @param rootElementName The root element to search in
	 * @param searchElementName The name of the element to search for
	 * @return The text or null if none
	 */
	private static String extractAttribute(final SOAPBody body, final String rootElementName, final String searchElementName) {
		String ret = null;
		
		// Only the first matching root and child are read. A missing body, root or child, or any
		// DOM error, yields null, which the caller reports as a missing parameter.
		if (body != null) {
			try {
				// find the request element
				final Element rqRootElement = (Element) body.getElementsByTagNameNS(NAMESPACE, rootElementName).item(0);
				// get the searched node
				ret = rqRootElement.getElementsByTagNameNS(NAMESPACE, searchElementName).item(0).getTextContent();
			} catch (Exception e) {
				// we do nothing as this method shall return null if something went wrong and not an exception
			}	
		}

		return ret;
	}
	
	private static void addContent(final String name, final String value, final SOAPElement parent) throws SOAPException {
		// Null names or values are skipped, so no empty element is written for them.
		if (name != null && value != null) {
			// create the new element
			SOAPElement elt = parent.addChildElement(name, NAMESPACE_PREFIX, NAMESPACE);
			// set the value
			elt.setTextContent(value);
		}
	}
	
}
