/*
 * Loads XPathValueResolver from a temporary configuration file through CodeObject.load and
 * resolves patient ids from an example SOAP message, checking the mapped list result and the error
 * raised for a malformed expression.
 */
package com.lanbelor.hl7.v3.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.obj.*;
import example.ChainRunner;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class XPathValueResolverTest {
	static XPathValueResolver resolver(String xpath) throws Exception {
		File f = Files.createTempFile("resolver", ".xml").toFile();
		// The class attribute makes CodeObject.load instantiate the resolver; the item keyed v
		// holds the namespace that the v: prefix in the XPaths relies on, and key C-4711 maps to
		// community.
		Files.writeString(f.toPath(), "<r class=\"" + XPathValueResolver.class.getName() + "\" xpath=\"" + xpath
				+ "\"><namespaces><v>urn:hl7-org:v3</v></namespaces><valueMapping><m key=\"C-4711\">community</m></valueMapping></r>");
		return (XPathValueResolver) CodeObject.load(f);
	}

	@Test
	void listFormReturnsEveryMatchMapped() throws Exception {
		SusiSoapTransactionData data = new SusiSoapTransactionData(ChainRunner.readSoap("example/messages/pun-bpk-add.xml"), null, null);
		SLog stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("test"), STLAction.Action_Transaction);
		assertEquals(List.of("community", "BPK-1", "X-1"), resolver("//v:patient/v:id/@extension").resolveValueList(data, null, stl));
		// The unclosed predicate makes the expression invalid, and the failure must arrive as an
		// SException carrying this code.
		SException e = assertThrows(SException.class, () -> resolver("//v:patient[").resolveValueList(data, null, stl));
		assertEquals("UNABLE_TO_EXTRACT_XPATH_VALUE", e.getInfo().getCode());
	}
}
