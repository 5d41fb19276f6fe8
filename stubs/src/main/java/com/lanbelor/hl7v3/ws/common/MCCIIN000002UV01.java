// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

@XmlRootElement(name = "MCCI_IN000002UV01")
public class MCCIIN000002UV01 extends HL7V3Message implements ResponseMessage {}
