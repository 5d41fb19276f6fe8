// Stand-in: immutable descriptor of one error kind of the integration server.
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfo {
	public enum ClientServerFault { CLIENT }

	public enum ExternalReturnable { YES }

	public enum ProtocolSpecificError { YES }

	private final STLLevel level;
	private final String text;
	private final ExceptionPrefix prefix;
	private final String code;
	private final ClientServerFault fault;
	private final ExternalReturnable returnable;
	private final ProtocolSpecificError protocolSpecific;

	public SExceptionInfo(STLLevel level, String text, ExceptionPrefix prefix, String code, ClientServerFault fault,
			ExternalReturnable returnable, ProtocolSpecificError protocolSpecific) {
		this.level = level;
		this.text = text;
		this.prefix = prefix;
		this.code = code;
		this.fault = fault;
		this.returnable = returnable;
		this.protocolSpecific = protocolSpecific;
	}

	protected SExceptionInfo(STLLevel level, String text, ExceptionPrefix prefix, String code, ClientServerFault fault,
			ExternalReturnable returnable) {
		this(level, text, prefix, code, fault, returnable, null);
	}

	public String getCode() { return code; }

	public String getText() { return text; }

	@Override
	public String toString() {
		return level + " " + prefix + ":" + code + " (" + text + ", " + fault + ", returnable " + returnable + ", protocol " + protocolSpecific + ")";
	}
}
