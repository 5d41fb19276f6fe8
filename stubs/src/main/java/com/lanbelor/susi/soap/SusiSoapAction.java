// Stand-in: SOAP action of an integration-server request.
package com.lanbelor.susi.soap;

public class SusiSoapAction {
	private final String rqAction;

	public SusiSoapAction(String rqAction) { this.rqAction = rqAction; }

	public String rqAction() { return rqAction; }
}
