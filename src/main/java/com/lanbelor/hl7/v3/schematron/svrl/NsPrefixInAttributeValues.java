/*
 * Binds an ns-prefix-in-attribute-values element, which maps a required prefix to a required
 * namespace uri.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class NsPrefixInAttributeValues {

	@XmlAttribute(required = true)
	protected String prefix;
	@XmlAttribute(required = true)
	protected String uri;
}
