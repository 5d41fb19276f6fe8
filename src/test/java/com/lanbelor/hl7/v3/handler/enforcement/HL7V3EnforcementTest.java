/*
 * Checks the enforcement configurations end to end. Request files are made from the example
 * enforce- messages by text replacement, run through ExampleSupport against a PixPdqManager, and
 * the printed output is compared. Feeds must be denied with the right message unless the SAML
 * patient id or admin rights allow them, and denied feeds must not reach the manager. Query
 * answers must show only the visible patients and ids, and configurations without admin rules must
 * fail at load.
 */
package com.lanbelor.hl7.v3.handler.enforcement;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbelor.codesystem.exception.CodeSystemException;
import example.ExampleSupport;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class HL7V3EnforcementTest {
	/**
	 * DENIED is the printed prefix of an authorization SException; ADMIN is the text that the
	 * admin cases replace with x in the request.
	 */
	static final String FEED = "urn:hl7-org:v3:PRPA_IN201301UV02", PDQ = "urn:hl7-org:v3:PRPA_IN201305UV02", PIX = "urn:hl7-org:v3:PRPA_IN201309UV02",
			DENIED = "SException AuthorizationDenied (User not authorized): ", ADMIN = "resource-id";

	/** A request file: example enforce-NAME with the pairs replaced; "pix" = the PDQ request's header on the PIX query's body. */
	static String req(String name, String... pairs) throws Exception {
		// The pix case starts from the PDQ request file.
		String text = Files.readString(Path.of("example/messages/enforce-" + (name.equals("pix") ? "pdq" : name) + ".xml"));
		if (name.equals("pix")) {
			String pix = Files.readString(Path.of("example/messages/pix-query-4711.xml"));
			// Keeps the PDQ file up to its <env:Body> and appends the PIX query from its
			// <env:Body> onwards, so the header comes from one file and the body from the other.
			// Both files must contain that literal tag, or substring throws.
			text = text.substring(0, text.indexOf("<env:Body>")) + pix.substring(pix.indexOf("<env:Body>"));
		}
		// Pairs are applied in order and each replaces every occurrence, so a later pair sees the
		// earlier results; an odd last element is ignored.
		for (int i = 0; i + 1 < pairs.length; i += 2) text = text.replace(pairs[i], pairs[i + 1]);
		// The result is written to a temporary file because run takes a file path.
		Path p = Files.createTempFile("request", ".xml");
		Files.writeString(p, text);
		return p.toString();
	}

	/**
	 * Only the printed output of the run is kept.
	 */
	static String run(String config, String action, String request) throws Exception {
		return ExampleSupport.run(config, action, request).out;
	}

	@Test
	void patientUsersPdqQueryIsFiltered() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String out = run(ExampleSupport.config("enforce.xml", pix, null), PDQ, "example/messages/enforce-pdq.xml");
			// The patient's own query must return only patient 4711, with its community id and a
			// total of 1.
			assertTrue(out.contains("extension=\"4711\"") && out.contains("C-4711") && out.contains("resultTotalQuantity value=\"1\""), out);
			assertFalse(out.contains("X-1") || out.contains("Musterfrau"), out);
		} finally {
			pix.stop();
		}
	}

	@Test
	void feedsNeedTheSamlPatientIdOrAdminRightsWithASourceDomainOfTheFeed() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn();
		try {
			String config = ExampleSupport.config("enforce.xml", pix, null), filters = ExampleSupport.config("enforce-filters.xml", pix, null);
			// Changing the patient id in the request must give the generic denial message.
			assertEquals(DENIED + "User Not Authorized", run(config, FEED, req("feed", "4714^^^", "4715^^^")).trim());
			// Removing the domain from the patient id must give the missing patient id message;
			// &amp; appears because the id sits in XML text.
			assertEquals(DENIED + "No Valid PatientId Provided", run(config, FEED, req("feed", "4714^^^&amp;1.2.3.1&amp;ISO", "4714")).trim());
			// Each admin variant changes one thing (a source domain, the role or the purpose) and
			// must be denied; the assertion message names what is checked.
			assertTrue(run(config, FEED, req("feed", ADMIN, "x", ">1.2.3.1<", ">1.2.3.9<")).startsWith(DENIED), "source domain not in the feed");
			assertTrue(run(config, FEED, req("feed", ADMIN, "x", "\"ADM\"", "\"DOC\"")).startsWith(DENIED), "role");
			assertTrue(run(config, FEED, req("feed", ADMIN, "x", "OPERATIONS", "TREATMENT")).startsWith(DENIED), "every entry must match");
			// The filters configuration must deny a role that no filter matches.
			assertTrue(run(filters, FEED, req("feed", ADMIN, "x", "\"ADM\"", "\"DOC\"")).startsWith(DENIED), "no filter matches");
			// In this format template, %1$s is the element name prefix and %2$s the SAML attribute
			// that is read.
			String resolver = "<%1$sResolver class=\"com.lanbelor.susi.security.cfg.resolver.SAMLAssertionValue\" attributeName=\"%2$s\"/>";
			// Adds resolvers and an empty adminAttributes resource before adminFilters; the admin
			// check must still deny.
			String emptyAttributes = ExampleSupport.config("enforce-filters.xml", pix, null, "<adminFilters", String.format(resolver, "role", "urn:oasis:names:tc:xacml:2.0:subject:role")
					+ String.format(resolver, "purposeOfUse", "urn:oasis:names:tc:xspa:1.0:subject:purposeofuse") + "<adminAttributes class=\"com.lanbelor.susi.core.resource.SusiResource\"/><adminFilters");
			assertTrue(run(emptyAttributes, FEED, req("feed", ADMIN, "x", "\"ADM\"", "\"DOC\"")).startsWith(DENIED), "empty adminAttributes");
			// None of the denied feeds may have reached the manager.
			assertTrue(pix.patients().isEmpty(), "a denied feed was forwarded");
			assertTrue(run(config, FEED, req("feed")).contains("<typeCode code=\"AA\"/>"));
			// The accepted plain feed must register exactly one patient, 4714 in domain 1.2.3.1.
			assertEquals("[[1.2.3.1^4714]]", pix.patients().toString());
			// With admin rights the feed is accepted under both configurations; the last case also
			// changes the role and the identity provider and must pass through the namespaces
			// filter.
			assertTrue(run(config, FEED, req("feed", ADMIN, "x")).contains("<typeCode code=\"AA\"/>"));
			assertTrue(run(filters, FEED, req("feed", ADMIN, "x")).contains("<typeCode code=\"AA\"/>"), "variables filter");
			assertTrue(run(filters, FEED, req("feed", ADMIN, "x", "\"ADM\"", "\"DOC\"", "idp.example", "admin-idp.example")).contains("<typeCode code=\"AA\"/>"), "namespaces filter");
		} finally {
			pix.stop();
		}
	}

	@Test
	void queryResponsesShowOnlyVisiblePatientsWithKeptIds() throws Exception {
		PixPdqManager pix = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			String config = ExampleSupport.config("enforce.xml", pix, null);
			String all = run(config, PDQ, req("pdq", ADMIN, "x"));
			// The admin PDQ query must show both community ids but never X-1.
			assertTrue(all.contains("C-4711") && all.contains("C-4712") && !all.contains("X-1"), all);
			String readOnly = run(config, PDQ, req("pdq", ADMIN, "x", ">1.2.3.1<", ">1.2.3.5<"));
			assertTrue(readOnly.contains("C-4711") && !readOnly.contains("C-4712") && !readOnly.contains("X-1"), readOnly);
			String other = run(config, PIX, req("pix", "4711^^^", "4712^^^"));
			// A PIX query for another patient's id must answer not found and reveal no id.
			assertTrue(other.contains("code=\"NF\"") && !other.contains("C-4711"), other);
			String admin = run(config, PIX, req("pix", ADMIN, "x", ">1.2.3.1<", ">1.2.3.5<"));
			assertTrue(admin.contains("C-4711") && !admin.contains("X-1"), admin);
			String error = run(config, PIX, req("pix", ADMIN, "x", "extension=\"4711\"", "extension=\"9999\""));
			// An unknown id in an admin PIX query must return the error acknowledgement AE with
			// code 204.
			assertTrue(error.contains("code=\"AE\"") && error.contains("code=\"204\""), error);
		} finally {
			pix.stop();
		}
	}

	@Test
	void configsWithoutAdminRulesFailAtLoad() throws Exception {
		// The request is made once, outside the lambdas, which need an effectively final value.
		String request = req("feed");
		// With the pairs given to config, loading must fail when no admin rules are left and when
		// an entry has neither a role nor a purpose.
		assertEquals("No adminAttributes or adminFilters Configuration Provided!", assertThrows(CodeSystemException.class,
				() -> run(ExampleSupport.config("enforce-filters.xml", null, null, "adminFilters", "unused"), FEED, request)).getMessage());
		assertEquals("entry contains no role and purpose.", assertThrows(CodeSystemException.class,
				() -> run(ExampleSupport.config("enforce.xml", null, null, "<entry role=\"ADM\"/>", "<entry/>"), FEED, request)).getMessage());
	}
}
