// Stand-in: HL7 v3 library – edits a PDQ queryByParameter in place.
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.*;

public class FindCandidatesQueryByParameterCreator {
  private final PRPAMT201306UV02QueryByParameter queryByParameter;

  public FindCandidatesQueryByParameterCreator(PRPAMT201306UV02QueryByParameter queryByParameter) {
    this.queryByParameter = queryByParameter;
  }

  public void setMatchAlgorithm(String algorithm) {
    if (algorithm == null) return;
    if (queryByParameter.getMatchCriterionList() == null || queryByParameter.getMatchCriterionList().getValue() == null)
      queryByParameter.setMatchCriterionList(ObjectFactories.pdqsupplierObjectFactory
          .createPRPAMT201306UV02QueryByParameterMatchCriterionList(new PRPAMT201306UV02MatchCriterionList()));
    var match = new PRPAMT201306UV02MatchAlgorithm();
    match.setValue(new ST());
    match.getValue().setValue(algorithm);
    match.setSemanticsText(new ST());
    match.getSemanticsText().setValue("MatchAlgorithm");
    queryByParameter.getMatchCriterionList().getValue().setMatchAlgorithm(match);
  }
}
