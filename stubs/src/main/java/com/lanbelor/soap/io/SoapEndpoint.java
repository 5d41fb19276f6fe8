// Stand-in: SOAP target (URL and SAAJ protocol name) of the maker's SOAP library.
package com.lanbelor.soap.io;

public class SoapEndpoint {
	private final String url;
	private final String soapProtocol;

	public SoapEndpoint(String url, String soapProtocol) {
		this.url = url;
		this.soapProtocol = soapProtocol;
	}

	public String getUrl() { return url; }

	public String getSoapProtocol() { return soapProtocol; }
}
