// Stand-in of the maker's general-purpose library: a patient id (ID plus assigning-authority OID, the domain).
package com.lanbelor.generalpurpose.utils.hl7;

public interface PatID {
	String getID();

	String getDomain();

	default String getAssigningAuthorityName() { return null; }

	// XDS form of the CX: ID^^^&domain&ISO.
	default String getXdsCX() { return getID() + "^^^&" + getDomain() + "&ISO"; }
}
