// Stand-in: configured web-service endpoint of the integration server; its address is the "url" attribute or the value.
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.net.MalformedURLException;
import java.net.URL;

public class WsEndpoint extends SusiResource {
	private static final long serialVersionUID = 1L;
	private URL url;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		try {
			url = new URL(getAttrVal("url", getValue()));
		} catch (MalformedURLException e) {
			throw new CodeSystemException("Invalid endpoint URL at " + buildCfgHierarchyInfo(), e);
		}
	}

	public URL URL() { return url; }
}
