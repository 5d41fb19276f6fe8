// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

public class MFMIMT700711UV01QueryAck {
  II queryId;
  CS statusCode;
  CS queryResponseCode;
  INT resultTotalQuantity;
  INT resultCurrentQuantity;
  INT resultRemainingQuantity;
  public II getQueryId() { return queryId; }
  public void setQueryId(II v) { queryId = v; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public CS getQueryResponseCode() { return queryResponseCode; }
  public void setQueryResponseCode(CS v) { queryResponseCode = v; }
  public INT getResultTotalQuantity() { return resultTotalQuantity; }
  public void setResultTotalQuantity(INT v) { resultTotalQuantity = v; }
  public INT getResultCurrentQuantity() { return resultCurrentQuantity; }
  public void setResultCurrentQuantity(INT v) { resultCurrentQuantity = v; }
  public INT getResultRemainingQuantity() { return resultRemainingQuantity; }
  public void setResultRemainingQuantity(INT v) { resultRemainingQuantity = v; }
}
