package com.lanbelor.hl7.v3.handler.pacs;

import com.lanbelor.hl7v3.ws.common.II;

/**
 * Input for one PIX query: the identifier to look up and the domain root that selects the
 * identifier to return.
 */
public class PIXQueryParam {
	private II identifier;
	private String targetDomain;
	
	public PIXQueryParam(II identifier, String targetDomain) {
		this.identifier = identifier;
		this.targetDomain = targetDomain;
	}
	
	/**
	 * @return the identifier
	 */
	public II getIdentifier() {
		return identifier;
	}
	
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(II identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * @return the targetDomain
	 */
	public String getTargetDomain() {
		return targetDomain;
	}
	
	/**
	 * @param targetDomain the targetDomain to set
	 */
	public void setTargetDomain(String targetDomain) {
		this.targetDomain = targetDomain;
	}
	
	
}
