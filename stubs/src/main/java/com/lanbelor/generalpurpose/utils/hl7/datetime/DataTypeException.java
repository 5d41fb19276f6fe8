// Stand-in of the maker's general-purpose library: an HL7 data type value that cannot be parsed.
package com.lanbelor.generalpurpose.utils.hl7.datetime;

public class DataTypeException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataTypeException(String message) { super(message); }

	public DataTypeException(String message, Throwable cause) { super(message, cause); }
}
