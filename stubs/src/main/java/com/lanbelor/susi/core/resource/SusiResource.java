// Stand-in: configured named resource of the integration server (client, domain, endpoint, data source).
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;

public class SusiResource extends CodeObject {
	private static final long serialVersionUID = 1L;
}
