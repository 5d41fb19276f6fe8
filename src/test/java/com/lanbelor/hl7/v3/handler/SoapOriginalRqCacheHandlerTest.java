/*
 * Runs the trigger configuration once and checks the transaction's cached objects. ORIGINAL_RQ
 * must hold the very request message, and CREATION_DATE a time in milliseconds taken during the
 * run.
 */
package com.lanbelor.hl7.v3.handler;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleSupport;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.pixpdq.PixPdqManager;

class SoapOriginalRqCacheHandlerTest {

	@Test
	void cachesTheRequestAndItsCreationTime() throws Exception {
		PixPdqManager local = ExampleSupport.standIn(ExampleSupport.PATIENTS);
		try {
			// The time is taken before the run so that the cached value must fall between it and
			// the time read afterwards.
			long before = System.currentTimeMillis();
			var trans = ExampleSupport.run(ExampleSupport.config("trigger.xml", local, null), "urn:hl7-org:v3:PRPA_IN201305UV02",
					"example/messages/trigger-pdq-mustermann.xml").trans;
			Map<String, Object> cached = trans.data().cachedObjects();
			// assertSame requires the same object, not an equal copy.
			assertSame(trans.data().soapRqMessage(), cached.get("ORIGINAL_RQ"));
			// The cast unboxes, so a missing entry fails with NullPointerException instead of
			// failing the range check.
			long created = (Long) cached.get("CREATION_DATE");
			assertTrue(created >= before && created <= System.currentTimeMillis(), "" + created);
		} finally {
			local.stop();
		}
	}
}
