// Stand-in: result of an integration-server handler: go on with the chain, or stop and finalize with the error response.
package com.lanbelor.susi.core.service.handler;

public enum HandlerTerminationCondition {
	CONTINUE, STOP_TRANSACTION_EXCUTE_ERROR_FINALIZE
}
