/*
 * Checked exception carrying the status code that the handler writes into the error reply.
 */
package com.lanbelor.hl7.v3.handler.pacs;

public class PacsPIXQueryException extends Exception {

	private static final long serialVersionUID = -7475170267487576946L;
	
	/**
	 * Both constructors overwrite this default, so a null code passed in stays null and the reply
	 * then has no status element.
	 */
	private PacsPIXQueryRSPStatus code = PacsPIXQueryRSPStatus.ERROR;
	
	public PacsPIXQueryException (String message, final PacsPIXQueryRSPStatus code) {
		super(message);
		this.code = code;
	}
	
	public PacsPIXQueryException (final String message, final Throwable cause, final PacsPIXQueryRSPStatus code) {
		super(message, cause);
		this.code = code;
	}
	
	public PacsPIXQueryRSPStatus getCode () {
		return code;
	}

}
