package com.lanbelor.hl7.v3.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.net.URL;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;

/**
 * Forwards the SOAP request to the endpoint of the handler's "wse" resource and sets the reply as
 * the transaction's response.
 */
public class ForwardHL7SoapToWse extends SOAPExecutionHandler<SusiSoapTransactionInstance> {

	/**
	 * How a rejected response ends the transaction; the handler attribute "treatExceptionAs".
	 */
	protected HandlerTerminationCondition treatExceptionAs = HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_ERROR_FINALIZE;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		try {
			treatExceptionAs = HandlerTerminationCondition.valueOf(handler().getAttrVal("treatExceptionAs", treatExceptionAs.name()));
		} catch (IllegalArgumentException e) {
			throw new CodeSystemException("Invalid treatExceptionAs at " + handler().buildCfgHierarchyInfo(), e);
		}
	}

	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		try {
			// The endpoint is looked up when forwarding, so subclasses that never forward need none.
			URL url = handler().filter().wsEndoint("wse").URL();
			trans.stl().info("ForwardHL7SoapToWse: forwarding the request to " + url);
			SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
			try {
				trans.data().soapRspMessage(connection.call(trans.data().soapRqMessage(), url));
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Forwarding the request failed: " + e.getMessage(), handler().buildCfgHierarchyInfo(), e);
		}
		return HandlerTerminationCondition.CONTINUE;
	}
}
