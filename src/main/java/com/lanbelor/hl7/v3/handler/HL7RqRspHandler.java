package com.lanbelor.hl7.v3.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

/**
 * Checks the request in preExecute, forwards it, then handles the response in postExecute. An
 * SException from preExecute stops the request before it is forwarded.
 */
public class HL7RqRspHandler extends ForwardHL7SoapToWse {

	public void preExecute(SusiSoapTransactionInstance trans) throws SException {
		trans.stl().info(getClass().getSimpleName() + ": request " + trans.data().soapActionRqStr());
	}

	public HandlerTerminationCondition postExecute(SusiSoapTransactionInstance trans) throws SException {
		trans.stl().info(getClass().getSimpleName() + ": response received");
		return HandlerTerminationCondition.CONTINUE;
	}

	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		preExecute(trans);
		super.execute(trans);
		return postExecute(trans);
	}
}
