// Stand-in: the HTTP request at which the integration server received a SOAP message.
package com.lanbelor.susi.soap;

public class SusiHttpRequest {
	private final String requestURL;

	public SusiHttpRequest(String requestURL) { this.requestURL = requestURL; }

	public StringBuffer getRequestURL() { return new StringBuffer(requestURL); }
}
