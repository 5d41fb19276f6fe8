/*
 * Lazily creates one shared JAXB context for the SVRL package and hands out a new marshaller or
 * unmarshaller on every call.
 */
package com.lanbelor.hl7.v3.validation.handler;

import com.sun.xml.bind.v2.runtime.JAXBContextImpl;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class SVLRMarshallerProvider {

	private static JAXBContextImpl jaxbctx = null;
	
	/**
	 * Synchronizing on the class ensures the context is built once, even if the first calls are
	 * concurrent.
	 */
	public synchronized static Marshaller getMarshaller() throws JAXBException {
		if (jaxbctx == null) {
			// If creation throws JAXBException, jaxbctx stays null and the next call tries again.
			jaxbctx = (JAXBContextImpl)JAXBContext.newInstance("com.lanbelor.hl7.v3.schematron.svrl");
		}
		Marshaller marsh = jaxbctx.createMarshaller();
		// Output XML is indented.
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;
	}
	
	public synchronized static Unmarshaller getUnmarshaller() throws JAXBException {
		if (jaxbctx == null) {
			jaxbctx = (JAXBContextImpl)JAXBContext.newInstance("com.lanbelor.hl7.v3.schematron.svrl");
		}
		return jaxbctx.createUnmarshaller();
	}
	
}
