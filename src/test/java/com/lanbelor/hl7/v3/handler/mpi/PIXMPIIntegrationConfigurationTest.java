/*
 * Loads handler mpiFq from mpifq.xml into PIXMPIIntegrationConfiguration and checks the mappings,
 * encryption settings and required resources it reads. Variants are made by text replacement in
 * the configuration before loading.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import example.ExampleSupport;

import java.io.File;
import java.util.Map;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class PIXMPIIntegrationConfigurationTest {

	/**
	 * The file database URL is always swapped for the in-memory H2 database jdbc:h2:mem:cfg, and
	 * the caller's pairs follow. The loaded code object's mpiFq entry is cast to SusiHandler and
	 * handed to the constructor.
	 */
	private static PIXMPIIntegrationConfiguration load(String... replace) throws Exception {
		String[] pairs = Stream.concat(Stream.of("jdbc:h2:./target/mpi-fq", "jdbc:h2:mem:cfg"), Stream.of(replace)).toArray(String[]::new);
		return new PIXMPIIntegrationConfiguration((SusiHandler) CodeObject.load(new File(ExampleSupport.config("mpifq.xml", null, null, pairs))).getCI("mpiFq"));
	}

	@Test
	void readsMappingsEncryptionAndMandatoryResources() throws Exception {
		PIXMPIIntegrationConfiguration c = load();
		// REG is overwritten by PI (source domain), PT by NPI (MPI domain, given as a DomainLink)
		assertEquals(Map.of("1.2.3.1", "PI", "1.2.3.9", "SS", "1.2.3.2", "NPI"), c.getDomainTypeMapping());
		assertEquals("NI", load("mpiDomain", "globalPatientDomain").getDomainTypeMapping().get("1.2.3.2"));
		assertEquals(Map.of("MPI-CONNECTION", (byte) 1, "MPI-INTEGRATION-PIX-FEED-INFO", (byte) 2), c.getUseCaseStateMapping());
		assertEquals(Map.of("M", "M", "W", "F", "X", "UN"), c.getGenderMapping());
		assertTrue(c.isEncryptCPid());
		assertEquals("example-key", c.getEncryptionKey());
		// The value "yes" reads as disabled, and then no encryption key is returned.
		PIXMPIIntegrationConfiguration off = load(">true</encryptCPID>", ">yes</encryptCPID>");
		assertFalse(off.isEncryptCPid());
		assertNull(off.getEncryptionKey());
		// Renaming the kbsServiceClient element makes the constructor fail. The outer message
		// names the class, and the cause names the missing element.
		CodeSystemException e = assertThrows(CodeSystemException.class, () -> load("<kbsServiceClient ", "<otherClient "));
		assertEquals("Unable to load Handler " + PIXMPIIntegrationConfiguration.class.getName() + " Configuration!", e.getMessage());
		assertTrue(e.getCause().getMessage().contains("kbsServiceClient"), e.getCause().getMessage());
	}
}
