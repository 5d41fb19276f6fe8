// Stand-in: code namespace of the integration server's error descriptors.
package com.lanbelor.exception;

public enum ExceptionPrefix {
	SOAP, ZPISync
}
