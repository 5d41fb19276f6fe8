// Stand-in: HL7 v3 library – a mandatory field of a message being built is missing or invalid.
package com.lanbelor.hl7v3.exception;

public class InvalidFieldException extends Exception {
  public InvalidFieldException(String message) { super(message); }
  public InvalidFieldException(String message, Throwable cause) { super(message, cause); }
}
