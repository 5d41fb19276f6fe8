// Stand-in: transaction-log callback of the maker's SOAP message creator.
package com.lanbelor.translog.soap;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.lanbelor.translog.log.msg.STL;

import java.util.function.Consumer;
import javax.xml.soap.SOAPMessage;

public class STLSoapMsgCreatorCallBack implements Consumer<SOAPMessage> {
	private final STL stl;
	private final boolean logContent;
	private final String partName;

	public STLSoapMsgCreatorCallBack(STL stl, boolean logContent, String partName) {
		this.stl = stl;
		this.logContent = logContent;
		this.partName = partName;
	}

	// Logs the creation, and the content at debug level when logContent is set.
	public void accept(SOAPMessage msg) {
		String what = partName != null ? partName : "SOAP message";
		stl.info(what + " created");
		if (!logContent || !stl.shouldLog().debug()) return;
		try {
			stl.debug(what + ": " + new String(new SoapSerializer_12(stl).serialize(msg, false, false), UTF_8));
		} catch (Exception e) {
			stl.trace("cannot log the content of the " + what, e);
		}
	}
}
