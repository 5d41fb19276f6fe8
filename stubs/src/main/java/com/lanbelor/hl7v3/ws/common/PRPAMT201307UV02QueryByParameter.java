// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

public class PRPAMT201307UV02QueryByParameter {
  II queryId;
  CS statusCode;
  CS responsePriorityCode;
  PRPAMT201307UV02ParameterList parameterList;
  public II getQueryId() { return queryId; }
  public void setQueryId(II v) { queryId = v; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public CS getResponsePriorityCode() { return responsePriorityCode; }
  public void setResponsePriorityCode(CS v) { responsePriorityCode = v; }
  public PRPAMT201307UV02ParameterList getParameterList() { return parameterList; }
  public void setParameterList(PRPAMT201307UV02ParameterList v) { parameterList = v; }
}
