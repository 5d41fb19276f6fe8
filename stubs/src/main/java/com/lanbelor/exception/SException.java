// Stand-in: transaction error of the integration server, carrying its error descriptor.
package com.lanbelor.exception;

import com.lanbelor.exception.info.SExceptionInfo;

public class SException extends Exception {
	private static final long serialVersionUID = 1L;
	private final SExceptionInfo info;
	private final String cfgHierarchy;

	public SException(SExceptionInfo info, String message, String cfgHierarchy, Throwable cause) {
		super(message != null ? message : info.getText(), cause);
		this.info = info;
		this.cfgHierarchy = cfgHierarchy;
	}

	public SException(SExceptionInfo info, String message, String cfgHierarchy) { this(info, message, cfgHierarchy, null); }

	public SException(SExceptionInfo info, String cfgHierarchy, Throwable cause) { this(info, null, cfgHierarchy, cause); }

	public SExceptionInfo getInfo() { return info; }

	public String getCfgHierarchy() { return cfgHierarchy; }
}
