// Stand-in of the maker's HL7 v3 client library: configured instance identifier (attributes "root", "extension", "assigningAuthorityName").
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.susi.core.resource.SusiResource;

public class IIResource extends SusiResource implements PatID {
	private static final long serialVersionUID = 1L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		getAttrValNotNull("root");
		getAttrValNotNull("extension");
	}

	public String getDomain() { return getAttrVal("root"); }

	public String getID() { return getAttrVal("extension"); }

	@Override
	public String getAssigningAuthorityName() { return getAttrVal("assigningAuthorityName"); }

	@Override
	public String toString() { return getXdsCX(); }
}
