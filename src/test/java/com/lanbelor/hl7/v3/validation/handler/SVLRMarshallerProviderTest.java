/*
 * Round-trips an SVRL Schematron report through SVLRMarshallerProvider: the example file is
 * unmarshalled, marshalled to a string and unmarshalled again, so the assertions check what
 * survives serialization. It also checks that an HL7 query message, which is not an SVRL report,
 * is refused with an UnmarshalException.
 */
package com.lanbelor.hl7.v3.validation.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.hl7.v3.schematron.svrl.CheckResult;
import com.lanbelor.hl7.v3.schematron.svrl.FailedAssert;
import com.lanbelor.hl7.v3.schematron.svrl.SchematronOutput;
import com.lanbelor.hl7.v3.schematron.svrl.SuccessfulReport;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.bind.UnmarshalException;
import org.junit.jupiter.api.Test;

class SVLRMarshallerProviderTest {

	@Test
	void svrlReportRoundTrips() throws Exception {
		SchematronOutput report = (SchematronOutput) SVLRMarshallerProvider.getUnmarshaller().unmarshal(new File("example/svrl/report.xml"));
		StringWriter xml = new StringWriter();
		SVLRMarshallerProvider.getMarshaller().marshal(report, xml);
		SchematronOutput again = (SchematronOutput) SVLRMarshallerProvider.getUnmarshaller().unmarshal(new StringReader(xml.toString()));

		assertEquals(6, again.getResults().size());
		// Results must keep their order and concrete subclass across the round trip: index 2 comes
		// back as a failed assert with its test, location and text, and index 4 as a successful
		// report.
		CheckResult failed = (CheckResult) again.getResults().get(2);
		assertEquals(FailedAssert.class, failed.getClass());
		assertEquals("hl7:id/@root", failed.getTest());
		assertEquals("/hl7:PRPA_IN201301UV02[1]", failed.getLocation());
		assertEquals("The message has no id root.", failed.getText());
		assertEquals(SuccessfulReport.class, again.getResults().get(4).getClass());
		assertThrows(UnmarshalException.class, () -> SVLRMarshallerProvider.getUnmarshaller().unmarshal(new File("example/messages/pix-query-4711.xml")));
	}
}
