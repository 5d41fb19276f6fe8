/*
 * Stores the request's creation time and its original SOAP request message in the transaction's
 * cached objects, then always lets the handler chain continue; later code can look both up under
 * the two public key constants.
 */
package com.lanbelor.hl7.v3.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.util.Date;

public class SoapOriginalRqCacheHandler extends SOAPExecutionHandler<SusiSoapTransactionInstance> {

	public static final String ORIGINAL_RQ_KEY 		= "ORIGINAL_RQ";
	public static final String CREATION_DATE_KEY 	= "CREATION_DATE";
	
	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		// The timestamp is the current time as epoch milliseconds, autoboxed to a Long.
		trans.data().cachedObjects().put(CREATION_DATE_KEY, new Date().getTime());
		trans.data().cachedObjects().put(ORIGINAL_RQ_KEY, trans.data().soapRqMessage());
		return HandlerTerminationCondition.CONTINUE;
	}

}
