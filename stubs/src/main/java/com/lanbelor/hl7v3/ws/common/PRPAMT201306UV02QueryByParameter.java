// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;
import javax.xml.bind.JAXBElement;

public class PRPAMT201306UV02QueryByParameter {
  II queryId;
  CS statusCode;
  CS responseModalityCode;
  CS responsePriorityCode;
  INT initialQuantity;
  CE initialQuantityCode;
  @XmlElementRef(name = "matchCriterionList", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
  JAXBElement<PRPAMT201306UV02MatchCriterionList> matchCriterionList;
  PRPAMT201306UV02ParameterList parameterList;
  public II getQueryId() { return queryId; }
  public void setQueryId(II v) { queryId = v; }
  public CS getStatusCode() { return statusCode; }
  public void setStatusCode(CS v) { statusCode = v; }
  public CS getResponseModalityCode() { return responseModalityCode; }
  public void setResponseModalityCode(CS v) { responseModalityCode = v; }
  public CS getResponsePriorityCode() { return responsePriorityCode; }
  public void setResponsePriorityCode(CS v) { responsePriorityCode = v; }
  public INT getInitialQuantity() { return initialQuantity; }
  public void setInitialQuantity(INT v) { initialQuantity = v; }
  public CE getInitialQuantityCode() { return initialQuantityCode; }
  public void setInitialQuantityCode(CE v) { initialQuantityCode = v; }
  public JAXBElement<PRPAMT201306UV02MatchCriterionList> getMatchCriterionList() { return matchCriterionList; }
  public void setMatchCriterionList(JAXBElement<PRPAMT201306UV02MatchCriterionList> v) { matchCriterionList = v; }
  public PRPAMT201306UV02ParameterList getParameterList() { return parameterList; }
  public void setParameterList(PRPAMT201306UV02ParameterList v) { parameterList = v; }
}
