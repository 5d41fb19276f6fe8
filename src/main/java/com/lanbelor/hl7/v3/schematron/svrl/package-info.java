/**
 * JAXB binding of ISO Schematron SVRL reports.
 */
@XmlSchema(namespace = "http://purl.oclc.org/dsdl/svrl", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(prefix = "svrl", namespaceURI = "http://purl.oclc.org/dsdl/svrl"))
package com.lanbelor.hl7.v3.schematron.svrl;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
