/*
 * Holds the content shared by the failed-assert and successful-report elements. Because the class
 * is XmlTransient, its fields are bound as part of each subclass rather than as a type of their
 * own. Fields are accessed directly, and diagnostic references are written before text.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The content shared by failed asserts and successful reports.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "diagnosticReference", "text" })
public abstract class CheckResult {

	// Holds any number of diagnostic-reference elements; the list starts empty, so a result
	// without them yields an empty list, not null.
	@XmlElement(name = "diagnostic-reference")
	protected List<DiagnosticReference> diagnosticReference = new ArrayList<>();
	@XmlElement(required = true)
	protected String text;
	@XmlAttribute
	protected String id;
	// location and test are required attributes; id, role and flag are optional.
	@XmlAttribute(required = true)
	protected String location;
	@XmlAttribute(required = true)
	protected String test;
	@XmlAttribute
	protected String role;
	@XmlAttribute
	protected String flag;

	public String getText() {
		return text;
	}

	public String getLocation() {
		return location;
	}

	public String getTest() {
		return test;
	}
}
