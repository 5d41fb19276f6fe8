/*
 * JAXB registry through which a context built on this package can create the root
 * SchematronOutput.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public SchematronOutput createSchematronOutput() {
		return new SchematronOutput();
	}
}
