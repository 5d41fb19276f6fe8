// Stand-in of the maker's general-purpose library: a patient id given as parts or parsed from an HL7 CX (ID^^^aaName&domain&ISO).
package com.lanbelor.generalpurpose.utils.hl7;

public class PatIdImpl implements PatID {
	private final String id, domain, assigningAuthorityName;

	// Never throws: missing or empty parts stay null.
	public PatIdImpl(String cx) { this(cx == null ? new String[0] : cx.split("\\^", -1)); }

	private PatIdImpl(String[] cx) { this(part(cx, 0), part(authority(cx), 1), part(authority(cx), 0)); }

	public PatIdImpl(String id, String domain, String assigningAuthorityName) {
		this.id = id;
		this.domain = domain;
		this.assigningAuthorityName = assigningAuthorityName;
	}

	private static String[] authority(String[] cx) { return cx.length > 3 ? cx[3].split("&", -1) : new String[0]; }

	private static String part(String[] parts, int i) {
		String s = i < parts.length ? parts[i].trim() : "";
		return s.isEmpty() ? null : s;
	}

	public String getID() { return id; }

	public String getDomain() { return domain; }

	@Override
	public String getAssigningAuthorityName() { return assigningAuthorityName; }

	@Override
	public String toString() { return getXdsCX(); }
}
