/*
 * Binds an SVRL active-pattern element, whose optional id, name, role and document attributes are
 * read directly into the fields.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ActivePattern {

	@XmlAttribute
	protected String id;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String role;
	@XmlAttribute
	protected String document;
}
