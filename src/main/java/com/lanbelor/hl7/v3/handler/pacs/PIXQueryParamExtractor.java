package com.lanbelor.hl7.v3.handler.pacs;

/**
 * Builds the PIX query input from the queried id, the hid-mapped domain and the regional domain.
 */
public interface PIXQueryParamExtractor {

	/**
	 * Extract the Parameters for a PIX Query out of the 3 provided values
	 * @param queryID The query ID
	 * @param rqDomain The domain mapped to the provided hid
	 * @param regionalDomain The regional domain
	 * @return The PIX Query Params
	 */
	public PIXQueryParam extractParam(String queryID, String rqDomain, String regionalDomain);

}
