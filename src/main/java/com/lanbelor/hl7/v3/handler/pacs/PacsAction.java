/*
 * Describes each supported PACS SOAP action: the names of the request root, the queried element,
 * the response root and the result element, plus a lambda that turns the queried id, the domain
 * mapped from the hid and the regional domain into PIX query parameters. forSoapAction resolves an
 * incoming action, and the handler then reads every name and the extractor from the matched
 * constant.
 */
package com.lanbelor.hl7.v3.handler.pacs;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;

import java.util.stream.Stream;

/**
 * Enum with supported PACS acions
 * 
 *
 */
public enum PacsAction {
	/**
	 * The two extractors mirror each other: GetKisPid wraps the id in the regional domain and asks
	 * for the hid's domain, while GetNoePid wraps the id in the hid's domain and asks for the
	 * regional one.
	 */
	GetKisPid("get_kispid", "noepid", "kispid", "mt_req_get_kispid", "mt_rsp_get_kispid", (id, domain, regionalDomain) -> new PIXQueryParam(IdentifierCreator.createIdentifier(regionalDomain, id), domain)),
	GetNoePid("get_noepid", "kispid", "noepid", "mt_req_get_noepid", "mt_rsp_get_noepid", (id, domain, regionalDomain) -> new PIXQueryParam(IdentifierCreator.createIdentifier(domain, id), regionalDomain));
	
	private String soapAction;
	private String queryElement;
	private String responseElement;
	private String requestRootElement;
	private String responseRootElement;
	private PIXQueryParamExtractor extractor;
	
	private PacsAction(final String soapAction, final String queryElement, final String responseElement, final String requestRootElement, final String responseRootElement, final PIXQueryParamExtractor extractor) {
		this.soapAction = soapAction;
		this.queryElement = queryElement;
		this.responseElement = responseElement;
		this.requestRootElement = requestRootElement;
		this.responseRootElement = responseRootElement;
		this.extractor = extractor;
	}
	
	/**
	 * @return the soapAction
	 */
	public String getSoapAction() {
		return soapAction;
	}

	/**
	 * @return the queryElement
	 */
	public String getQueryElement() {
		return queryElement;
	}

	/**
	 * @return the responseElement
	 */
	public String getResponseElement() {
		return responseElement;
	}

	/**
	 * @return the requestRootElement
	 */
	public String getRequestRootElement() {
		return requestRootElement;
	}

	/**
	 * @return the responseRootElement
	 */
	public String getResponseRootElement() {
		return responseRootElement;
	}

	/**
	 * @return the extractor
	 */
	public PIXQueryParamExtractor getExtractor() {
		return extractor;
	}
	
	public static PacsAction forSoapAction(final String soapAction) {
		// The match is an exact, case-sensitive equals; an unknown or null action gives null,
		// which the handler turns into an SException.
		return Stream.of(values()).filter(x -> x.soapAction.equals(soapAction)).findAny().orElse(null);
	}

}
