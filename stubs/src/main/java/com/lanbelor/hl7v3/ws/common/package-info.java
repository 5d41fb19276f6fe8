// Stand-in: the maker's HL7 v3 JAXB model (urn:hl7-org:v3), only the members the project calls.
@XmlSchema(namespace = "urn:hl7-org:v3", elementFormDefault = XmlNsForm.QUALIFIED,
    xmlns = @XmlNs(prefix = "", namespaceURI = "urn:hl7-org:v3"))
@XmlAccessorType(XmlAccessType.FIELD)
package com.lanbelor.hl7v3.ws.common;

import javax.xml.bind.annotation.*;
