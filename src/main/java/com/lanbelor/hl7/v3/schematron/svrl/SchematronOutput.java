/*
 * Binds the root schematron-output element of an SVRL report, in the SVRL namespace set for the
 * package. The text elements come first, then the namespace prefixes, then one mixed result list,
 * and they are read and written in that order. title, phase and schemaVersion are optional
 * attributes. Callers such as SvrlExample walk getResults and pick out entries by their class.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The SVRL report: texts, namespace prefixes, then active patterns, fired rules, failed asserts
 * and successful reports in document order.
 */
@XmlRootElement(name = "schematron-output")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "text", "nsPrefixInAttributeValues", "results" })
public class SchematronOutput {

	// Without an annotation, this field binds to text elements under its own name; the list is
	// empty when there are none.
	protected List<String> text = new ArrayList<>();
	@XmlElement(name = "ns-prefix-in-attribute-values")
	protected List<NsPrefixInAttributeValues> nsPrefixInAttributeValues = new ArrayList<>();
	// The element name decides which class is created. Keeping all four kinds in one List<Object>
	// preserves their interleaved document order, for example an active-pattern followed by its
	// fired-rule and failed-assert.
	@XmlElements({ @XmlElement(name = "active-pattern", type = ActivePattern.class), @XmlElement(name = "fired-rule", type = FiredRule.class),
			@XmlElement(name = "failed-assert", type = FailedAssert.class), @XmlElement(name = "successful-report", type = SuccessfulReport.class) })
	protected List<Object> results = new ArrayList<>();
	@XmlAttribute
	protected String title;
	@XmlAttribute
	protected String phase;
	@XmlAttribute
	protected String schemaVersion;

	// The live list is returned, so any changes to it show when the report is marshalled again.
	public List<Object> getResults() {
		return results;
	}
}
