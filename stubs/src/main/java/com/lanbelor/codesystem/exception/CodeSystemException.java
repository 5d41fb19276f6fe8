// Stand-in: configuration (code system) error of the integration server.
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception {
	private static final long serialVersionUID = 1L;

	public CodeSystemException(String message) { super(message); }

	public CodeSystemException(String message, Throwable cause) { super(message, cause); }
}
