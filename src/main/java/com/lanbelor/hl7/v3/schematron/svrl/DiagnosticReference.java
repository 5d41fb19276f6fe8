/*
 * Binds an SVRL diagnostic-reference element: the element's text content goes to text and its
 * required diagnostic attribute to diagnostic.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class DiagnosticReference {

	@XmlValue
	protected String text;
	@XmlAttribute(required = true)
	protected String diagnostic;
}
