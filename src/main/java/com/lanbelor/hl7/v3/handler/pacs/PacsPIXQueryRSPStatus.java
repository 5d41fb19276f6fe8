/*
 * Statuses whose code strings become the text of the reply's status element.
 */
package com.lanbelor.hl7.v3.handler.pacs;

public enum PacsPIXQueryRSPStatus {
	OK ("OK"),
	COMMUNICATION_ERROR ("communication_error"),
	NO_ENTRIES_FOUND ("no_entries_found"),
	NO_LINKGROUP_ENTRY ("no_linkgroup_entry"),
	WRONG_PARAMETERS ("wrong_parameters"),
	ERROR ("error")  ;
	
	/**
	 * Package-private, so the handler reads it directly.
	 */
	String code;
	PacsPIXQueryRSPStatus(String code){
		this.code = code;
	}
}
