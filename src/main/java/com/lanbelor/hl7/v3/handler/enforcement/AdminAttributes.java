package com.lanbelor.hl7.v3.handler.enforcement;

/**
 * One admin entry: a role and/or a purpose of use. A null value matches anything.
 */
public class AdminAttributes {

	private final String role;
	private final String purposeOfUse;

	public AdminAttributes(String role, String purposeOfUse) {
		this.role = role;
		this.purposeOfUse = purposeOfUse;
	}

	public boolean isAdmin(String assertionRole, String assertionPurposeOfUse) {
		return (role == null || role.equals(assertionRole)) && (purposeOfUse == null || purposeOfUse.equals(assertionPurposeOfUse));
	}
}
