// Stand-in of the maker's HL7 v3 client library: converts patient ids (PatID, CX) to and from HL7 v3 IIs.
package com.lanbelor.susi.hl7.client;

import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

public class Hl7IIUtil {
	// null when the id or its domain is missing.
	public II toII(PatID id) {
		if (id == null || id.getDomain() == null || id.getDomain().isEmpty() || id.getID() == null || id.getID().isEmpty()) return null;
		II ii = IdentifierCreator.createIdentifier(id.getDomain(), id.getID());
		ii.setAssigningAuthorityName(id.getAssigningAuthorityName());
		return ii;
	}

	public String toCX(II ii) { return ii == null ? null : ii.getExtension() + "^^^&" + ii.getRoot() + "&ISO"; }
}
