// Stand-in: configured identifier domain of the integration server; its value is the domain OID.
package com.lanbelor.susi.core.resource.domain;

import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResource;

public class SusiDomain extends SusiResource implements Domain {
	private static final long serialVersionUID = 1L;

	public String domain() { return getValue(); }
}
